/*
 * The alarm list against the backend stand-in: the profile's price alarms entry lists
 * the customer's price alarms, a row opens its product and a delete removes it; a failed load
 * shows the error, and retry loads the list.
 */
package com.velvania.shopper.app_modules.alarm

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.R
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.app_modules.product_detail.ProductDetailActivity
import com.velvania.shopper.app_modules.profile.ProfileFragment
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
@Config(application = VelvaniaApplication::class)
class PriceAlarmListActivityTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        CustomerValues.customerId = "1001"
    }

    @After
    fun tearDown() {
        CustomerValues.customerId = ""
    }

    /** The alarm list as the profile tab opens it. */
    private fun openFromProfile(): PriceAlarmListActivity {
        // Clicking the profile entry does not launch anything under Robolectric; the started
        // intent is only recorded. Building the list screen from that intent gives it exactly the
        // extras the profile sends.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ProfileFragment.newInstance()).commitNow()
        host.findViewById<View>(R.id.profilePriceAlarms).performClick()
        return Robolectric.buildActivity(PriceAlarmListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /**
     * Counts attached child rows only, which is enough for lists this short.
     */
    private fun titles(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.alarmTitle).text.toString() }

    @Test
    fun listsThePriceAlarmsOpensTheProductAndDeletesOne() {
        VelvaniaService.on().addAlarm(hashMapOf("CustomerId" to "1001", "AlarmType" to "Price", "ProductId" to "1",
            "CurrentPrice" to 144.0, "AlarmPrice" to 120.0, "AlarmDay" to 15)).execute()
        val screen = openFromProfile()
        val list = screen.findViewById<RecyclerView>(R.id.alarmRecyclerView)
        waitUntil { titles(list).sorted() == listOf("Stoneware Mug", "Zip Hoodie") }

        list.getChildAt(titles(list).indexOf("Zip Hoodie")).performClick()
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, opened.component?.className)
        // The Zip Hoodie row opens product 3.
        assertEquals("3", opened.getStringExtra("product_id"))

        list.getChildAt(titles(list).indexOf("Stoneware Mug")).findViewById<View>(R.id.alarmDelete).performClick()
        waitUntil { titles(list) == listOf("Zip Hoodie") }
        // After a successful delete, the error container stays hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.errorContainer).visibility)
    }

    @Test
    fun aFailedLoadShowsTheErrorAndRetryLoadsTheList() {
        // With an empty customer id, the alarm load fails.
        CustomerValues.customerId = ""
        val screen = openFromProfile()
        waitUntil { screen.findViewById<View>(R.id.errorContainer).visibility == View.VISIBLE }
        assertEquals(screen.getString(R.string.alarm_api_failed_message), screen.findViewById<TextView>(R.id.errorText).text.toString())

        CustomerValues.customerId = "1001"
        screen.findViewById<View>(R.id.retryButton).performClick()
        val list = screen.findViewById<RecyclerView>(R.id.alarmRecyclerView)
        waitUntil { list.adapter?.itemCount == 1 }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.errorContainer).visibility)
    }
}
