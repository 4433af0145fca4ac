/*
 * Resolves a shop link through mobile/link and opens what it points at. The answer is a list of
 * type/type_id pairs: a product opens its detail screen, a content page the content screen, a
 * web page the caller's web view and a phone number the dialer; any other pairs (category,
 * brand, search, ...) open the product list filtered by them. A link the service can't resolve
 * opens in the caller's web view.
 */
package com.velvania.shopper.app_modules.link

import android.content.Context
import android.content.Intent

import androidx.core.net.toUri

import com.velvania.shopper.Config
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.app_modules.content.ContentHtmlWebActivity
import com.velvania.shopper.app_modules.product_detail.ProductDetailActivity
import com.velvania.shopper.app_modules.product_gallery.ProductGalleryFragment
import com.velvania.shopper.model.TypeItem
import com.velvania.shopper.model.response.MobileLinkResponseItem
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class MobileLinkParsePresenter(private val callback: MobileLinkParseCallback, private val context: Context) {

    /** The link being resolved, for the analytics event of its target. */
    private var url = ""

    fun startLinkParse(url: String, previousPage: String, notificationTitle: String = "", notificationBody: String = "") {
        this.url = url
        callback.linkParserLoading(true)
        val params = Config.getDefaultParams()
        params["link"] = url
        VelvaniaService.on().getMobileLink(params).enqueue(object : Callback<MobileLinkResponseItem> {
            override fun onResponse(call: Call<MobileLinkResponseItem>, response: Response<MobileLinkResponseItem>) {
                callback.linkParserLoading(false)
                val items = response.body()?.takeIf { it.success }?.data
                if (items.isNullOrEmpty()) {
                    callback.openWebview(url)
                    return
                }
                val targetPage = typeAndTypeIdParser(items, previousPage, "", true)
                if (notificationTitle.isNotEmpty() || notificationBody.isNotEmpty()) {
                    AnalyticsFunctions.notification(
                            AnalyticsFunctions.NotificationAnalyticData(notificationTitle, notificationBody, targetPage, "opened")
                    )
                }
            }

            override fun onFailure(call: Call<MobileLinkResponseItem>, t: Throwable) {
                Timber.e("mobile/link failed: ${t.message}")
                callback.linkParserLoading(false)
                callback.openWebview(url)
            }
        })
    }

    /**
     * Opens the page the pairs point at and returns its name. fromLink says the pairs came from
     * resolving the link of startLinkParse, whose target is then logged.
     */
    fun typeAndTypeIdParser(items: List<TypeItem>, previousPage: String, productListHeader: String, fromLink: Boolean): String {
        val types = HashMap<String, Any>()
        items.forEach { types[it.type ?: ""] = it.type_id ?: "" }
        val targetPage = when {
            types.containsKey("product") -> {
                ProductDetailActivity.intentData(context, types["product"].toString(), previousPage)?.let {
                    context.startActivity(it)
                }
                "product_detail"
            }
            types.containsKey("content_html") -> {
                context.startActivity(Intent(context, ContentHtmlWebActivity::class.java)
                        .putExtra("content_id", types["content_html"].toString()))
                "content"
            }
            types.containsKey("page") -> {
                callback.openWebview(types["page"].toString())
                "webview"
            }
            types.containsKey("tel") -> {
                context.startActivity(Intent(Intent.ACTION_DIAL, "tel:+${types["tel"]}".toUri()))
                "tel"
            }
            else -> {
                RxBus.publish(Events.NavigateToFragment(
                        ProductGalleryFragment.newInstance(null, null, productListHeader, "", previousPage, types)))
                "product_list"
            }
        }
        if (fromLink) {
            AnalyticsFunctions.linkParser(AnalyticsFunctions.LinkParserAnalyticData(url, previousPage, targetPage))
        }
        return targetPage
    }
}
