/*
 * Orders against the backend stand-in: the last thirty days are listed newest first, an order
 * opens, ordering again fills the cart; an older range adds the archive pass; a detail URL from
 * the settings opens the web page instead.
 */
package com.velvania.shopper.app_modules.order

import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.api.ApiClient
import com.velvania.shopper.app_modules.webview.WebViewFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config as RobolectricConfig
import com.velvania.shopper.testing.BackendRule
import com.velvania.shopper.testing.AppDriver.waitUntil

/**
 * The tall screen lets all three rows of the default range be laid out, since codes() reads only
 * laid-out children.
 */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = VelvaniaApplication::class, qualifiers = "w400dp-h1000dp")
class NewGetOrderActivityTest {
    @get:Rule
    val backend = BackendRule()
    private lateinit var activity: NewGetOrderActivity

    @Before
    fun setUp() {
        CustomerValues.customerId = "1001"
        // With no orderDetailUrl, a tapped order opens the in-app detail; the last test sets one
        // to get the web page instead.
        InitConstants.orderDetailUrl = ""
    }

    @After
    fun tearDown() {
        CustomerValues.customerId = ""
        InitConstants.orderDetailUrl = ""
    }

    private val list get() = activity.findViewById<RecyclerView>(R.id.recyclerviewOrders)

    private fun codes() = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView?>(R.id.orderCode)?.text?.toString() }

    private fun open(): NewGetOrderActivity {
        activity = Robolectric.buildActivity(NewGetOrderActivity::class.java).setup().get()
        // open() returns only when the three orders of the default range are bound.
        waitUntil { codes().size == 3 }
        return activity
    }

    @Test
    fun listsTheLastThirtyDaysOpensAnOrderAndOrdersItAgain() {
        open()
        assertEquals(listOf("SP5005", "SP5004", "SP5003"), codes())
        assertEquals("Order received", (list.getChildAt(0).findViewById<TextView>(R.id.orderStatus)).text.toString())

        list.getChildAt(0).performClick()
        // The detail is added as a fragment tagged OrderDetailFragment and is found by that tag
        // once its transaction has run.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("OrderDetailFragment") != null }
        val detail = activity.supportFragmentManager.findFragmentByTag("OrderDetailFragment")!!
        assertEquals("SP5005", detail.requireView().findViewById<TextView>(R.id.orderCode).text.toString())

        list.getChildAt(0).findViewById<TextView>(R.id.repeatOrder).performClick()
        // blockingGet reads customer 1001's cart from the server on the test thread, apart from
        // anything the screen shows.
        val cart = { ApiClient.shared.getCart("1001", Config.getDefaultParams()).blockingGet().data?.products.orEmpty() }
        waitUntil { cart().isNotEmpty() }
        // Ordering SP5005 again leaves exactly one cart line: product 5 with count 2.0.
        assertEquals(listOf("5" to 2.0), cart().map { it.id to it.count })
    }

    @Test
    fun orderingAPersonalisedLineAgainKeepsItsValues() {
        open()
        // The third row, SP5003, is the order with the personalised line.
        list.getChildAt(2).findViewById<TextView>(R.id.repeatOrder).performClick()
        val cart = { ApiClient.shared.getCart("1001", Config.getDefaultParams()).blockingGet().data?.products.orEmpty() }
        waitUntil { cart().isNotEmpty() }
        // Both single calls fail unless there is exactly one cart line and one field with that
        // title. Its value must come over unchanged from the order.
        assertEquals("Ayşe", cart().single().personalization.orEmpty().single { it.title == "Name on the mug" }.value)
    }

    @Test
    fun anOlderRangeAddsTheArchivedOrders() {
        open()
        val spinner = activity.findViewById<ListView>(R.id.spinnerTime)
        assertEquals(activity.getString(R.string.lastOneYear), spinner.adapter.getItem(2).toString())
        // performItemClick with position 2 and id 2 calls the list's item click listener, as a tap
        // on the one-year entry would.
        spinner.performItemClick(spinner, 2, 2)
        // The adapter's data holds every order whether laid out or not, so all five are read from
        // there.
        val orders = { (list.adapter as NewGetOrderAdapter).data.map { it.orderCode } }
        waitUntil { orders().size == 5 }
        // The two archived orders come after the three recent ones, with the whole list still
        // newest first.
        assertEquals(listOf("SP5005", "SP5004", "SP5003", "SP5002", "SP5001"), orders())
    }

    @Test
    fun aDetailUrlFromTheSettingsOpensTheWebPage() {
        // The \$ escapes Kotlin's string template, so the URL keeps the literal ${order_code} and
        // ${customer_email} placeholders. The screen fills them with the order code and the email
        // set next.
        InitConstants.orderDetailUrl = "https://shop.example/order?code=\${order_code}&mail=\${customer_email}"
        CustomerValues.customerEmail = "ayse@example.com"
        open()
        // Row 1 is SP5004, the code the URL must carry.
        list.getChildAt(1).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("WebViewFragment") != null }
        val page = activity.supportFragmentManager.findFragmentByTag("WebViewFragment") as WebViewFragment
        assertEquals("https://shop.example/order?code=SP5004&mail=ayse@example.com", page.requireArguments().getString("url"))
    }
}
