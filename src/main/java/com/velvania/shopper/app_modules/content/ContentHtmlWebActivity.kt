/*
 * Shows a piece of HTML content, fetched by its content id, inside a WebView, and decides where
 * each link tapped inside it should go. onCreate reads the id and starts loadData. loadData
 * fetches the HTML and passes it to run, which sets up the WebView and its client and then loads
 * the markup. Each tapped link is sent to the mobile-link service. The response picks a dialer
 * call, an external browser, a content fragment, a product gallery or a product detail screen. If
 * the lookup fails, checkAndOpenUrl opens the link directly.
 */
package com.velvania.shopper.app_modules.content

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.net.toUri
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.R
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.analytic.screen
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.app_modules.base.SimpleActionBarBaseActivity
import com.velvania.shopper.app_modules.kvkk.VelvaniaSettingViewerFragment
import com.velvania.shopper.app_modules.product_detail.ProductDetailActivity
import com.velvania.shopper.app_modules.product_gallery.ProductGalleryFragment
import com.velvania.shopper.model.response.ContentHtmlResponse
import com.velvania.shopper.model.response.MobileLinkResponseItem
import com.velvania.shopper.util.Toolkt
import com.velvania.shopper.util.addFragment
import com.velvania.shopper.util.isPdf
import com.velvania.shopper.util.showShareOptions
import com.velvania.shopper.util.urlWithUserLoginSafety
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class ContentHtmlWebActivity : SimpleActionBarBaseActivity() {
    private var contentId: String? = null
    private var mWebView: WebView? = null
    /**
     * Holds the last login-wrapped URL that checkAndOpenUrl loaded. A repeat of the same link then
     * loads the plain URL instead of the wrapped one.
     */
    private var latestUrlWithUserLoginSafety = ""

    /**
     * Links that are not http or https, such as mailto or market schemes, go to an external app
     * through ACTION_VIEW. A missing handler is only logged. Web links stay in this WebView.
     */
    fun checkAndOpenUrl(url: String, view: WebView) {
        val filteredUrl = url
        if (!(url.startsWith("http:") || url.startsWith("https:"))) {
            Timber.i("https ve ya http ile başlamıyor, farklı bir link olabilir. Dış bağlantı açılacak. ")
            try {
                val i = Intent(Intent.ACTION_VIEW, filteredUrl.toUri())
                view.context.startActivity(i)
            } catch (e: Exception) {
                Timber.e(e.message)
            }
        } else {
            val urlUserLogin = url.urlWithUserLoginSafety()
            // The wrapped form is compared, not the raw URL. Tapping link A, then A again, loads
            // wrapped A the first time and plain A the second.
            if (latestUrlWithUserLoginSafety != urlUserLogin) { // yeni mi bu link
                latestUrlWithUserLoginSafety = urlUserLogin
                view.loadUrl(urlUserLogin)
            } else { // zaten kullanıcı girişi yapılmış. Güncel URL´i bas.
                Timber.i("bu url'e zaten kullanıcı girişi yapılmış.")
                view.loadUrl(url)
            }
        }
    }

    /**
     * The request runs asynchronously. The loading indicator shown here is hidden on each failure
     * branch, or by onPageFinished once run has loaded the page.
     */
    private fun loadData() {
        showLoading()

        val params = Config.defaultParams
        VelvaniaService.on().getContentHtml(contentId, params).enqueue(object : Callback<ContentHtmlResponse> {
            override fun onResponse(call: Call<ContentHtmlResponse>, response: Response<ContentHtmlResponse>) {
                if (response.isSuccessful) {
                    if (response.body()?.success == true) {
                        if (activityRunning) {
                            run(response.body()?.data?.content?.replace("src=\"//", "src=\"https://"))
                        }
                    } else {
                        Timber.e("İtem false döndü")
                        hideLoading()
                    }
                } else {
                    Timber.e("laod data response false")
                    hideLoading()
                }
            }

            override fun onFailure(call: Call<ContentHtmlResponse>, t: Throwable) {
                Timber.e("load data : " + t.message)
                hideLoading()
            }
        })
    }

    /**
     * Rebuilds the WebView settings and client each time it is called, then renders the given
     * HTML.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun run(data: String?) {

        mWebView?.settings?.builtInZoomControls = true
        mWebView?.settings?.defaultTextEncodingName = "utf-8"
        mWebView?.settings?.javaScriptEnabled = true
        mWebView?.settings?.displayZoomControls = false

        mWebView?.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                hideLoading()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showLoading()
            }

            // Always returns true, so the WebView never follows a link by itself. PDFs open
            // outside, and every other URL waits for the asynchronous mobile-link lookup that
            // decides where it goes.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.isPdf()) {
                    Toolkt.openPdf(url, view.context)
                    return true
                }

                val params = Config.defaultParams
                // The tapped URL travels to the service under the "link" key, next to the default
                // parameters.
                params["link"] = url

                VelvaniaService.on().getMobileLink(params).enqueue(object : Callback<MobileLinkResponseItem> {
                    override fun onResponse(call: Call<MobileLinkResponseItem>, response: Response<MobileLinkResponseItem>) {
                        if (response.isSuccessful) {
                            val body = response.body()
                            if (body != null && body.success) {
                                val params1 = HashMap<String, Any>()
                                var isOpenBrowser = false
                                var isOpenGallery = false
                                var isProductGallery = true
                                var isPhoneNumber: String? = null

                                // Each returned item is stored by its type, with type_id as the
                                // value and "" for missing fields. If two items share a type, the
                                // later one wins.
                                for (i in 0 until (body.data?.size ?: 0)) {
                                    params1[body.data?.get(i)?.type ?: ""] = body.data?.get(i)?.type_id ?: ""

                                    // Only the first of these checks that matches applies to each
                                    // item. Any item of type product turns off the gallery
                                    // fallback and sends the link to product detail.
                                    if (body.data?.get(i)?.type == "product") {
                                        isProductGallery = false
                                    } else if (body.data?.get(i)?.type == "tel") {
                                        isPhoneNumber = body.data?.get(i)?.type_id
                                    } else if (body.data?.get(i)?.type == "page") {
                                        isOpenBrowser = true
                                    } else if (body.data?.get(i)?.type == "content_html") {
                                        isOpenGallery = true

                                        // BKM özelinde içerik sayfası yerine link doğrudan açılır.
                                        if (ApplicationsManager.isCurrentApp(ApplicationsManager.AppName.BkmKitap)) {
                                            checkAndOpenUrl(url, view)
                                        } else {
                                            body.data?.get(i)?.type_id?.let {
                                                supportFragmentManager.addFragment(VelvaniaSettingViewerFragment.newInstance("", it, "", "", false, true), "VelvaniaSettingViewerFragment")
                                            }
                                        }
                                    }
                                }

                                // Any content_html item handles the link by itself, so nothing
                                // below runs. Otherwise the order is a phone number first, then
                                // the browser for a page, then the gallery, then product detail.
                                if (!isOpenGallery) {
                                    if (!isPhoneNumber.isNullOrEmpty()) {
                                        // The number is used as given after a "+" prefix. For
                                        // example, type_id 905551112233 dials tel:+905551112233.
                                        val intent = Intent(Intent.ACTION_DIAL, "tel:+$isPhoneNumber".toUri())
                                        view.context.startActivity(intent)
                                    } else if (isOpenBrowser) {
                                        val intent = Intent(Intent.ACTION_VIEW, url.toUri())
                                        // The browser intent starts only when the package manager
                                        // reports at least one app that can handle it. If none
                                        // can, the user sees an error toast.
                                        if (intent.showShareOptions(view.context.packageManager) > 0) {
                                            view.context.startActivity(intent)
                                        } else {
                                            Toasty.error(view.context, view.context.resources.getString(R.string.application_not_found_for_share)).show()
                                        }
                                    } else if (isProductGallery) {
                                        if (activityRunning)
                                            // This is reached when no item had type product. Every
                                            // collected type/type_id pair goes to the gallery as
                                            // its filter.
                                            supportFragmentManager.addFragment(ProductGalleryFragment.newInstance(null, null, null, "", PreviousPage.inApp, params1), "ProductGalleryFragment")
                                    } else {
                                        // This is reached only when a product item was present, so
                                        // the product key exists in params1.
                                        val intent = ProductDetailActivity.intentData(this@ContentHtmlWebActivity, params1["product"].toString(), PreviousPage.inApp)
                                        if (intent != null) {
                                            startActivity(intent)
                                            overridePendingTransition(R.anim.slide_in_right_medium, R.anim.nothing)
                                        }
                                    }
                                }
                            } else {
                                // If the service says success is false, the link opens directly. A
                                // non-successful HTTP response also opens the link directly.
                                Timber.e("false :")
                                checkAndOpenUrl(url, view)
                            }
                        } else {
                            Timber.e("mobile link response false")
                            checkAndOpenUrl(url, view)
                        }
                    }

                    override fun onFailure(call: Call<MobileLinkResponseItem>, t: Throwable) {
                        Timber.e("failure : " + t.message)
                        checkAndOpenUrl(url, view)
                    }
                })
                return true
            }

        }

        // Wraps the content in an html element with dir="rtl" so right-to-left languages lay out
        // correctly. Left-to-right content is loaded as it is, with null becoming an empty page.
        val htmlData: String = if (CustomerValues.isCurrentLanguageRTL) {
            """<html dir="rtl"><body> $data </body></html>"""
        } else {
            data ?: ""
        }

        // Passing a null base URL means relative links and images have no origin. That is why
        // loadData rewrites protocol-relative sources before calling here.
        mWebView?.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null)
    }

    private fun setViews() {
        mWebView = findViewById(R.id.webview)
    }

    /**
     * loadData is started before setViews assigns mWebView. This works because the Retrofit
     * callback is delivered later, on the main thread, after onCreate returns. Without intent
     * extras, nothing is ever loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setChildView(R.layout.simple_webview)
        AnalyticsFunctions.screen("icerik_sayfalari")
        if (intent.extras != null) {
            if (intent.extras?.containsKey("content_id") == true) {
                // A missing content_id key becomes an empty id, and the request is still sent.
                contentId = intent.extras?.getString("content_id") ?: ""
            } else {
                contentId = ""
            }
            loadData()
        }
        setViews()
    }

    override fun onPause() {
        super.onPause()
        // Passes the activity's pause on to the WebView so its page processing stops while the
        // screen is hidden.
        mWebView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes the WebView that onPause paused.
        mWebView?.onResume()
    }
}
