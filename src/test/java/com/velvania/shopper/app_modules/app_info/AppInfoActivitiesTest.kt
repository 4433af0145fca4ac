/*
 * About the app, feedback and contact us: the screens show their rows, and their taps
 * launch the mail and dial intents, through the Hilt hosts.
 */
package com.velvania.shopper.app_modules.app_info

import android.content.Intent
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.app_modules.app_info.aboutapp.AboutTheAppActivity
import com.velvania.shopper.app_modules.app_info.contactUs.ContactUsActivity
import com.velvania.shopper.model.InitModel
import dagger.hilt.android.testing.HiltAndroidRule
import dagger.hilt.android.testing.HiltAndroidTest
import dagger.hilt.android.testing.HiltTestApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A Hilt test. HiltAndroidRule must run first so the activities can get their injected members.
 */
@HiltAndroidTest
@RunWith(RobolectricTestRunner::class)
@Config(application = HiltTestApplication::class)
class AppInfoActivitiesTest {

    @get:Rule
    val hilt = HiltAndroidRule(this)

    @Before
    fun setUp() {
        // The contact list is global state the screens read. The mail intents go to the email
        // contact, and the contact-us test adds a third entry.
        InitConstants.contactInformation = mutableListOf(
            contact("phone", "902120000000"),
            contact("email", "help@shop.example")
        )
    }

    private fun contact(type: String, value: String): InitModel.Settings.Contact =
        InitModel.Settings.Contact(type = type, value = value)

    @Test
    @Config(qualifiers = "w400dp-h1000dp") // room for the whole form, send button and version row
    fun aboutSendsTheFeedbackMailToTheShop() {
        val activity = Robolectric.buildActivity(AboutTheAppActivity::class.java).setup().get()
        val screen = ComposeProbe(activity)
        // Waits for the version text, which means the form has been composed.
        screen.await("the form") { "4.2.15" in screen.texts() }
        // Fields are addressed by position: name, then email address, then message.
        screen.type(0, "Ayşe")
        screen.type(1, "ayse@example.com")
        screen.type(2, "The search is great")
        screen.click(activity.getString(R.string.feedback_send))
        screen.await("the mail intent") { shadowOf(activity).peekNextStartedActivity() != null }
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:help@shop.example", mail.dataString)
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body must carry the sender's address and end with the message itself.
        assertTrue(body.contains("ayse@example.com") && body.endsWith("The search is great"))
    }

    @Test
    fun contactUsShowsTheContactsDialsAPhoneAndWritesAMail() {
        // A contact of another type, which the screen turns into a mailto link with a subject.
        InitConstants.contactInformation.add(contact("velvania", "orders@shop.example"))
        val activity = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        val screen = ComposeProbe(activity)
        // Waits until both the phone and the email contact are shown.
        screen.await("the contacts") { "902120000000" in screen.texts() && "help@shop.example" in screen.texts() }

        screen.click("902120000000")
        screen.await("the dial intent") { shadowOf(activity).peekNextStartedActivity() != null }
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:902120000000", dial.dataString)

        screen.click("orders@shop.example")
        screen.await("the mail intent") { shadowOf(activity).peekNextStartedActivity() != null }
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertTrue(mail.dataString!!.startsWith("mailto:orders@shop.example?subject="))
    }
}
