/*
 * The content page against the backend stand-in: a content link opens the page with its HTML, and
 * the links tapped in it go through mobile/link: a product to its detail, a category to the product
 * list, a phone number to the dialer.
 */
package com.velvania.shopper.app_modules.content

import android.content.Intent
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.R
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.app_modules.link.MobileLinkParseCallback
import com.velvania.shopper.app_modules.link.MobileLinkParsePresenter
import com.velvania.shopper.app_modules.product_detail.ProductDetailActivity
import com.velvania.shopper.app_modules.product_gallery.ProductGalleryAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.velvania.shopper.testing.BackendRule
import com.velvania.shopper.testing.AppDriver.waitUntil

@RunWith(RobolectricTestRunner::class)
@Config(application = VelvaniaApplication::class)
class ContentHtmlWebActivityTest {
    @get:Rule
    val backend = BackendRule()
    private lateinit var page: ContentHtmlWebActivity
    private lateinit var web: WebView

    private fun shop(path: String) = "http://127.0.0.1:${backend.port()}$path"

    /** Opens the "About us" page as a content link of the shop opens it. */
    private fun openAboutUs() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The callback does nothing, because the test only needs the activity that the presenter
        // starts from host.
        val callback = object : MobileLinkParseCallback {
            override fun openWebview(url: String) {}
            override fun linkParserLoading(isLoading: Boolean) {}
        }
        MobileLinkParsePresenter(callback, host).startLinkParse(shop("/about-us"), PreviousPage.inApp)
        // Parsing the link is asynchronous. peekNextStartedActivity waits without taking the
        // intent, so the next line can still take it.
        waitUntil { shadowOf(host).peekNextStartedActivity() != null }
        // The intent the presenter started is used to build the content page, as the app would
        // open it.
        page = Robolectric.buildActivity(ContentHtmlWebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        web = page.findViewById(R.id.webview)
        // The page's HTML arrives through loadDataWithBaseURL; the link and text checks read that
        // data, so the test waits for it.
        waitUntil { shadowOf(web).lastLoadDataWithBaseURL != null }
    }

    /**
     * Passes the address to the page's own WebViewClient as a tap on the link would; the return
     * value is ignored.
     */
    private fun tap(url: String) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url)

    /** The address of the page's link with that text. */
    private fun link(text: String) = Regex("href=\"([^\"]*)\">$text<").find(shadowOf(web).lastLoadDataWithBaseURL.data)!!.groupValues[1]

    @Test
    fun aContentLinkShowsThePageAndItsProductLinkOpensTheProduct() {
        openAboutUs()
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("A small demo shop"))

        // The mug link in the page's HTML points at the same shop host that shop() builds.
        assertEquals(shop("/stoneware-mug"), link("mug"))
        tap(link("mug"))
        // Tapping a product link starts ProductDetailActivity with product_id "1".
        waitUntil { shadowOf(page).peekNextStartedActivity() != null }
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, opened.component?.className)
        assertEquals("1", opened.getStringExtra("product_id"))
    }

    @Test
    fun aCategoryLinkOpensTheProductListAndAPhoneLinkTheDialer() {
        openAboutUs()
        tap(link("clothing"))
        // A category link opens ProductGalleryFragment inside the same activity rather than
        // starting a new one, so the test waits for that fragment's view.
        waitUntil { page.supportFragmentManager.findFragmentByTag("ProductGalleryFragment")?.view != null }
        val list = page.supportFragmentManager.findFragmentByTag("ProductGalleryFragment")!!.requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter's data fills only after the product list loads.
        waitUntil { (list.adapter as? ProductGalleryAdapter)?.data?.isNotEmpty() == true }
        assertTrue((list.adapter as ProductGalleryAdapter).data.map { it.title }.containsAll(listOf("Cotton T-shirt", "Zip Hoodie")))

        tap(link("call us"))
        waitUntil { shadowOf(page).peekNextStartedActivity() != null }
        val dial = shadowOf(page).nextStartedActivity
        // Comparing action and data as one pair checks both in a single assert.
        assertEquals(Intent.ACTION_DIAL to "tel:+902120000000", dial.action to dial.dataString)
    }
}
