/*
 * Shows one URL of the shop's own site in a WebView inside the base fragment's frame, with the
 * loader up while a page loads.
 */
package com.velvania.shopper.app_modules.webview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.databinding.DataBindingUtil

import com.velvania.shopper.R
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.databinding.FragmentWebviewBinding
import com.velvania.shopper.util.urlWithUserLoginSafety

/**
 * The page comes only from the "url" argument; the WebViewClient ties the base fragment's loader
 * to each page load.
 */
class WebViewFragment : BaseFragment() {

    companion object {
        fun newInstance(url: String): WebViewFragment {
            val fragment = WebViewFragment()
            // The URL is kept in arguments so the fragment still has it after being recreated.
            fragment.arguments = Bundle().apply { putString("url", url) }
            return fragment
        }
    }

    private var binding: FragmentWebviewBinding? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_webview, container, false)
        // JavaScript is turned on for the shown site's pages.
        binding?.webview?.settings?.javaScriptEnabled = true
        binding?.webview?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Every navigation inside the view runs this pair again: the loader shows with the
                // content still visible, then hides when the page finishes.
                showLoadingWithVisibleContent()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                hideLoading()
            }
        }
        // A missing URL becomes "", and either value passes through urlWithUserLoginSafety before
        // it loads.
        binding?.webview?.loadUrl(urlWithUserLoginSafety(arguments?.getString("url") ?: ""))
        // What is returned is the result of setChildFragmentView on the root, not the root itself.
        return binding?.root?.setChildFragmentView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the WebView's view tree with the view.
        binding = null
    }
}
