/*
 * The checkout page: shows the payment URL given in the "url" extra in a WebView. Links open in
 * the same view, and back goes back through the visited pages before it closes the screen. The page
 * named by the checkout's return parameter (.../exitAndroidWebview) closes it, back to the basket.
 */
package com.velvania.shopper.app_modules.purchase

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

class BuyWebviewActivity : AppCompatActivity() {

    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = WebView(this)
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        view.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val back = Uri.parse(url).lastPathSegment == "exitAndroidWebview"
                if (back) finish()
                return back
            }
        }
        setContentView(view)
        webView = view

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (view.canGoBack()) view.goBack() else finish()
            }
        })

        intent.getStringExtra("url")?.let { view.loadUrl(it) }
    }

    override fun onDestroy() {
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}
