package com.velvania.shopper

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.velvania.shopper.util.Share
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config as RobolectricConfig

@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = Application::class)
class CustomerValuesTest {

    private val stored get() = ApplicationProvider.getApplicationContext<Application>().getSharedPreferences(Share.PREFERENCES_NAME, Context.MODE_PRIVATE)

    @Test
    fun signInAndChoicesAreStoredAndLogoutForgetsOnlyTheCustomer() {
        CustomerValues.customerId = "42"
        CustomerValues.customerHash = "hash-42"
        CustomerValues.isLoginGoogle = true
        CustomerValues.countryGeoCode = "DE"
        CustomerValues.appLanguage = "de"
        CustomerValues.appCurrency = "EUR"

        // What a restarted process reads: the preference file, not the object.
        assertEquals("42", stored.getString("customerId", null))
        assertEquals("EUR", stored.getString("appCurrency", null))
        assertTrue(CustomerValues.isLogin)

        CustomerValues.logout()

        assertFalse(CustomerValues.isLogin())
        assertEquals(null, CustomerValues.isLoginGoogle)
        assertEquals("", CustomerValues.customerHash)
        assertEquals("DE", stored.getString("countryGeoCode", null))
        assertEquals("de", CustomerValues.appLanguage)
        assertEquals("EUR", CustomerValues.appCurrency)
    }

    @Test
    fun defaultParamsIsAFreshMapWithTheCustomersSettings() {
        CustomerValues.appCurrency = "USD"
        val first = Config.defaultParams
        first["ProductId"] = "7"

        val second = Config.getDefaultParams()
        assertNotSame(first, second)
        assertFalse(second.containsKey("ProductId"))
        assertEquals("USD", second["Currency"])
    }
}
