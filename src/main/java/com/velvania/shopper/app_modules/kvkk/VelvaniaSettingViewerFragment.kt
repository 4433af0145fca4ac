/*
 * A content page shown in a fragment: loads content/getContent/{contentId} and renders its HTML in
 * a WebView, under the given title or else the page's own title. The close button, shown when
 * asked for, pops the fragment.
 */
package com.velvania.shopper.app_modules.kvkk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.velvania.shopper.Config
import com.velvania.shopper.R
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.databinding.FragmentVelvaniaSettingViewerBinding
import com.velvania.shopper.model.response.ContentHtmlResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class VelvaniaSettingViewerFragment : Fragment() {

    companion object {
        /**
         * Only the title, the content id and the close flag drive this screen; the other values
         * are taken in the callers' form and not used.
         */
        fun newInstance(title: String, contentId: String, key: String, text: String, approvable: Boolean, closable: Boolean) =
            VelvaniaSettingViewerFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("content_id", contentId)
                    putBoolean("closable", closable)
                }
            }
    }

    private var binding: FragmentVelvaniaSettingViewerBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_velvania_setting_viewer, container, false)
        binding?.title?.text = arguments?.getString("title")
        binding?.close?.visibility = if (arguments?.getBoolean("closable") == true) View.VISIBLE else View.GONE
        binding?.close?.setOnClickListener { parentFragmentManager.popBackStack() }
        VelvaniaService.on().getContentHtml(arguments?.getString("content_id"), Config.defaultParams)
            .enqueue(object : Callback<ContentHtmlResponse> {
                override fun onResponse(call: Call<ContentHtmlResponse>, response: Response<ContentHtmlResponse>) {
                    val content = response.body()?.data ?: return
                    if (binding?.title?.text.isNullOrEmpty()) binding?.title?.text = content.title
                    binding?.webview?.loadDataWithBaseURL(null, content.content ?: "", "text/html", "utf-8", null)
                }

                override fun onFailure(call: Call<ContentHtmlResponse>, t: Throwable) {
                    Timber.e("content : " + t.message)
                }
            })
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
