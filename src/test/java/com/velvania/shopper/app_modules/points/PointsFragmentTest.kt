/*
 * Checks that customer 1001's points list loads its five entries, and that an order entry's detail
 * link opens OrderDetailFragment for that order with its two products. PointsFragment goes into a
 * bare FragmentActivity through the addFragment extension, under a plain Application, while
 * BackendRule serves the data. The test waits first on the list, then on the detail fragment's
 * tag.
 */
package com.velvania.shopper.app_modules.points

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.R
import com.velvania.shopper.app_modules.order.OrderDetailFragment
import com.velvania.shopper.util.addFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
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
@Config(application = Application::class)
class PointsFragmentTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        CustomerValues.customerId = "1001"
    }

    @After
    fun tearDown() {
        // CustomerValues outlives the test, so the id set in setUp is cleared.
        CustomerValues.customerId = ""
    }

    @Test
    fun pointsAreListedAndAnOrderRowOpensItsOrder() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.addFragment(PointsFragment.newInstance(), "PointsFragment")
        // Idling the main looper runs any work addFragment posted, so the RecyclerView is in place
        // when it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The second condition matters because child 1 is read next and must already be laid out.
        waitUntil { list.adapter?.itemCount == 5 && list.childCount > 1 }

        val orderRow = list.getChildAt(1)
        assertEquals(activity.getString(R.string.order_score), orderRow.findViewById<TextView>(R.id.tvSiparisPuani).text.toString())
        assertEquals("Order SP5002", orderRow.findViewById<TextView>(R.id.tvDescription).text.toString())
        orderRow.findViewById<TextView>(R.id.tvSiparisDetay).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("OrderDetailFragment") != null }
        val detail = activity.supportFragmentManager.findFragmentByTag("OrderDetailFragment") as OrderDetailFragment
        // Idled again so the detail has bound its order before its code and its two product rows
        // are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("SP5002", detail.requireView().findViewById<TextView>(R.id.orderCode).text.toString())
        assertEquals(2, detail.requireView().findViewById<RecyclerView>(R.id.orderProducts).adapter?.itemCount)
    }
}
