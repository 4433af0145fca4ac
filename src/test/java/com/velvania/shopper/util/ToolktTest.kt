/*
 * Checks two helpers of Toolkt: the notification topics it subscribes and unsubscribes, and the
 * tracking link it opens for a carrier. The topic test fills InitConstants and CustomerValues,
 * calls setupNotificationTopics and compares the calls ShadowFirebaseMessaging recorded, in order.
 * The tracking test calls cargoTrackAction once per carrier on a bare activity and reads each
 * started intent's URL.
 */
package com.velvania.shopper.util

import android.app.Activity
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.model.InitModel
import com.velvania.shopper.model.LanguageItem
import com.velvania.shopper.testing.ShadowFirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(
    application = VelvaniaApplication::class,
    shadows = [ShadowFirebaseMessaging::class],
    instrumentedPackages = ["com.google.firebase.messaging"]
)
class ToolktTest {

    @Test
    fun notificationTopicsFollowLanguageCurrencyAndGender() {
        // Mixed case on purpose: "EN" is expected back in lower case in the unsubscribe list.
        InitConstants.itemsLanguages = arrayListOf(LanguageItem("tr"), LanguageItem("EN"))
        InitConstants.itemsCurrencies = arrayListOf(InitModel.CurrencyItem("TL"), InitModel.CurrencyItem("EUR"))
        CustomerValues.appLanguage = "en"
        CustomerValues.appCurrency = "EUR"
        // Gender "0" is expected to subscribe the female topic.
        CustomerValues.customerGender = "0"
        // The list is shared across tests in the companion, so it is emptied before each call.
        ShadowFirebaseMessaging.operations.clear()

        Toolkt.setupNotificationTopics()

        // The same list object, so clearing it later also empties what this name reads.
        val ops = ShadowFirebaseMessaging.operations
        // Every language is unsubscribed in lower case and every currency in both lower and given
        // case, as well as every gender topic including the empty one, before anything is
        // subscribed.
        assertEquals(
            listOf("-language_tr", "-language_en", "-currency_tl", "-currency_TL", "-currency_eur", "-currency_EUR", "-gender_", "-gender_female", "-gender_male"),
            ops.filter { it.startsWith("-") }
        )
        // Only the current language, currency and gender are subscribed, the currency in its given
        // case, followed by the platform and app topics.
        assertEquals(
            listOf("+gender_female", "+language_en", "+currency_EUR", "+platform_android", "+app_127_0_0_1_8765"),
            ops.filter { it.startsWith("+") }
        )

        // With no gender set, no gender topic is subscribed.
        CustomerValues.customerGender = ""
        ops.clear()
        Toolkt.setupNotificationTopics()
        assertTrue(ops.none { it.startsWith("+gender") })
    }

    @Test
    fun cargoTrackingOpensTheCarriersPageWithTheCode() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Each carrier name maps to its page with the code TR123 placed in the URL.
        val expected = mapOf(
            "Aras Kargo" to "http://kargotakip.araskargo.com.tr/mainpage.aspx?code=TR123",
            "Yurtiçi Kargo" to "https://www.yurticikargo.com/tr/online-servisler/gonderi-sorgula?code=TR123",
            "MNG" to "https://kargotakip.mngkargo.com.tr/?takipNo=TR123",
            "Sürat Kargo" to "http://www.suratkargo.com/kargoweb/bireysel.aspx?no=TR123",
            "PTT Kargo" to "https://gonderitakip.ptt.gov.tr/Track/Verify?q=TR123",
            "HepsiJET" to "https://www.hepsijet.com/gonderi-takibi/TR123"
        )
        expected.forEach { (carrier, url) ->
            Toolkt.cargoTrackAction(carrier, "TR123", "shipped", "İstanbul", "İstanbul", activity)
            // nextStartedActivity removes the intent it returns, so each round reads only its own
            // start; the carrier name is the failure message.
            assertEquals(carrier, url, shadowOf(activity).nextStartedActivity?.data?.toString())
        }

        Toolkt.cargoTrackAction("Unknown Cargo", "TR123", "shipped", "İstanbul", "İstanbul", activity)
        // An unknown carrier starts nothing, so no intent is pending.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
