package com.velvania.shopper.analytic

import com.google.firebase.analytics.FirebaseAnalytics
import com.useinsider.insider.Insider
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions
import com.velvania.shopper.testing.AppDriver
import com.velvania.shopper.testing.ShadowFirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(
    application = VelvaniaApplication::class,
    shadows = [ShadowFirebaseAnalytics::class],
    instrumentedPackages = ["com.google.firebase.analytics"]
)
class AnalyticsDelegateTest {

    private fun waitFor(condition: () -> Boolean) = AppDriver.waitUntil(condition)

    @Test
    fun eventsGoThroughTheDelegatesSetAtStartToTheirHelpers() {
        AnalyticsFunctions.login(AnalyticsFunctions.LoginAnalyticData("email", true))
        InsiderAnalyticFunctions.couponUsed("SPRING10")

        waitFor { ShadowFirebaseAnalytics.events.any { it.first == FirebaseAnalytics.Event.LOGIN } }
        val login = ShadowFirebaseAnalytics.events.first { it.first == FirebaseAnalytics.Event.LOGIN }.second
        assertEquals("email", login?.getString("content_type"))
        assertTrue(login?.getBoolean("durum") == true)

        waitFor { Insider.events.any { it.name == "coupon_used" } }
        assertEquals("SPRING10", Insider.events.first { it.name == "coupon_used" }.parameters["code"])
    }
}
