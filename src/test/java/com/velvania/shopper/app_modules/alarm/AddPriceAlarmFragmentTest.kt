/*
 * Adding a price alarm against the backend stand-in: the product detail's alarm button opens the
 * form, and an alarm below the current price reaches the backend; one not below it, or zero, is
 * refused on the form.
 */
package com.velvania.shopper.app_modules.alarm

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.R
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.api.ApiClient
import com.velvania.shopper.app_modules.product_detail.ProductDetailActivity
import com.velvania.shopper.refactoring.ServiceRefactor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config as RobolectricConfig
import org.robolectric.shadows.ShadowToast
import com.velvania.shopper.testing.BackendRule
import com.velvania.shopper.testing.AppDriver.waitUntil

@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = VelvaniaApplication::class)
class AddPriceAlarmFragmentTest {
    @get:Rule
    val backend = BackendRule()
    /**
     * openForm sets both fields. The recreate test replaces detail with the new instance.
     */
    private lateinit var controller: ActivityController<ProductDetailActivity>
    private lateinit var detail: ProductDetailActivity

    @Before
    fun setUp() {
        // The customer id is global. It is set for the backend calls and cleared afterwards so it
        // does not leak into other tests.
        CustomerValues.customerId = "1001"
    }

    @After
    fun tearDown() {
        CustomerValues.customerId = ""
    }

    /**
     * Null until the form fragment is added and again after it leaves, so tests can wait for
     * either state.
     */
    private fun form() = detail.supportFragmentManager.findFragmentByTag("AddPriceAlarmFragment")?.view

    /** Opens the Stoneware Mug (120 TL + 20% VAT) and its alarm form. */
    private fun openForm() {
        val intent = ProductDetailActivity.intentData(ApplicationProvider.getApplicationContext(), "1", PreviousPage.productList)
        controller = Robolectric.buildActivity(ProductDetailActivity::class.java, intent).setup()
        detail = controller.get()
        // The title comes from the backend, so it shows that the product has loaded before the
        // alarm button is pressed.
        waitUntil { detail.findViewById<TextView>(R.id.title).text.toString() == "Stoneware Mug" }
        detail.findViewById<TextView>(R.id.priceAlarmButton).performClick()
        waitUntil { form() != null }
        // 120 TL plus 20% VAT is 144, shown in Turkish format as 144,00.
        assertTrue(form()!!.findViewById<TextView>(R.id.currentPriceEdit).text.startsWith("144,00"))
    }

    private fun save(price: String, days: String) {
        form()!!.findViewById<EditText>(R.id.alarmPriceEdit).setText(price)
        form()!!.findViewById<EditText>(R.id.alarmDayEdit).setText(days)
        form()!!.findViewById<TextView>(R.id.buttonSaveAlarm).performClick()
        // Idling runs the work the save click posted, such as validation errors and the start of
        // the request.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * getAlarmList is a suspending call, hence runBlocking. The filter asks only for price alarms.
     */
    private fun priceAlarms() = runBlocking {
        ApiClient.create(ServiceRefactor::class.java)
            .getAlarmList(Config.getDefaultParams().apply { put("AlarmType", "Price") }).body()!!.data.orEmpty()
    }

    @Test
    fun anAlarmSetFromTheProductReachesTheBackend() {
        openForm()
        // 120 is below 144, and the alarm runs for 15 days.
        save("120", "15")
        waitUntil { form() == null }
        assertEquals("✔ We will tell you when the price drops", ShadowToast.getTextOfLatestToast())
        // The form left with its back-stack entry: one back leaves the detail.
        detail.onBackPressedDispatcher.onBackPressed()
        assertTrue(detail.isFinishing)
        val alarm = priceAlarms().single { it.productId == "1" }
        // alarmDay is converted to Double so all three values compare in one list.
        assertEquals(listOf(144.0, 120.0, 15.0), listOf(alarm.currentPrice, alarm.alarmPrice, alarm.alarmDay?.toDouble()))
    }

    @Test
    fun theFormRecreatedWithTheDetailStillSetsTheAlarm() {
        openForm()
        // recreate destroys and rebuilds the activity, and the fragment manager restores the form.
        // The test waits for the restored form before saving on it.
        detail = controller.recreate().get()
        waitUntil { form() != null }
        save("120", "15")
        waitUntil { form() == null }
        assertEquals("✔ We will tell you when the price drops", ShadowToast.getTextOfLatestToast())
        assertEquals(120.0, priceAlarms().single { it.productId == "1" }.alarmPrice)
    }

    @Test
    fun aPriceNotBelowTheCurrentOneOrZeroIsRefused() {
        openForm()
        val error = detail.getString(R.string.add_price_alarm_price_error_message)
        // 144 equals the current price, so it is not below it, and zero is refused as well. In
        // both cases the form stays open with the error on the price field.
        for (price in listOf("144", "0")) {
            save(price, "15")
            assertEquals(error, form()!!.findViewById<EditText>(R.id.alarmPriceEdit).error?.toString())
        }
        assertEquals(listOf("3"), priceAlarms().map { it.productId })
    }
}
