/*
 * The coupon list shows the customer's current coupons from the backend stand-in, through
 * Hilt, with their dates and values, and a tapped code lands on the clipboard.
 */
package com.velvania.shopper.app_modules.coupon

import android.content.ClipboardManager
import android.content.Context
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.R
import com.velvania.shopper.app_modules.app_info.ComposeProbe
import dagger.hilt.android.testing.HiltAndroidRule
import dagger.hilt.android.testing.HiltAndroidTest
import dagger.hilt.android.testing.HiltTestApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.velvania.shopper.testing.BackendRule
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Runs on HiltTestApplication, so CouponListActivity gets its dependencies from Hilt; the backend
 * rule serves the coupons it shows.
 */
@HiltAndroidTest
@RunWith(RobolectricTestRunner::class)
@Config(application = HiltTestApplication::class)
class CouponListActivityTest {

    @get:Rule
    val hilt = HiltAndroidRule(this)

    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        // The coupons are loaded for this customer.
        CustomerValues.customerId = "1001"
    }

    @Test
    fun listsTheCouponsAndCopiesATappedCode() {
        // setup() runs the activity through create, start and resume, so its Compose content
        // exists before ComposeProbe reads it.
        val activity = Robolectric.buildActivity(CouponListActivity::class.java).setup().get()
        val screen = ComposeProbe(activity)
        // Each texts() call rebuilds the semantics node list, so both codes are read from the
        // current screen on every poll.
        screen.await("the coupons") { "WELCOME10" in screen.texts() && "SAVE50" in screen.texts() }
        assertFalse("an expired coupon is not listed", "OLD20" in screen.texts())
        // WELCOME10 runs from 30 days ago to 60 days ahead and takes 10 percent; SAVE50 takes 50 TL.
        val day = DateTimeFormatter.ofPattern("dd.MM.yyyy")
        val starts = activity.getString(R.string.coupon_start_date_label)
        val ends = activity.getString(R.string.coupon_finish_date_label)
        // Each label and its date are shown as one text, the label, a space, then the date as
        // dd.MM.yyyy.
        assertTrue(starts + " " + LocalDate.now().minusDays(30).format(day) in screen.texts())
        assertTrue(ends + " " + LocalDate.now().plusDays(60).format(day) in screen.texts())
        // The percent sign comes before the value, and amounts use a decimal comma followed by TL.
        assertTrue("%10" in screen.texts() && "50,00 TL" in screen.texts())

        // click invokes the first clickable node that shows exactly "SAVE50", then runs the
        // looper.
        screen.click("SAVE50")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard can be written after click returns, so the test waits until a clip is
        // there.
        screen.await("the copied code") { clipboard.primaryClip != null }
        assertEquals("SAVE50", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
