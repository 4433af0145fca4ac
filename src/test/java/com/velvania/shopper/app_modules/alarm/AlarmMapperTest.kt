/*
 * The alarm rows' rules: prices in Turkish format with the VAT label when the product shows prices
 * without VAT, the sell price with VAT added when it shows them with VAT, and the remaining days
 * (a missing count reads as one day).
 */
package com.velvania.shopper.app_modules.alarm

import android.app.Application
import com.velvania.shopper.R
import com.velvania.shopper.model.data.AlarmEntity
import com.velvania.shopper.model.data.ProductDataItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlarmMapperTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun entity(remainingDay: Int?, displayVat: String) = AlarmEntity(
        alarmId = "901", currentPrice = 1234.5, alarmPrice = 999.0, currency = "TL", remainingDay = remainingDay,
        productData = ProductDataItem(targetCurrency = "TL", displayVat = displayVat, priceSell = 100.0, vat = 20)
    )

    @Test
    fun pricesAndDays() {
        val (withoutVat, withVat) = AlarmMapper(context).map(listOf(entity(3, "0"), entity(null, "1")))
        val vat = " " + context.getString(R.string.vat)

        assertEquals("1.234,50 TL$vat", withoutVat.currentPriceText)
        assertEquals("999,00 TL$vat", withoutVat.alarmPriceText)
        assertEquals("100,00 TL$vat", withoutVat.priceSellText)
        assertEquals("3 " + context.getString(R.string.alarm_days), withoutVat.remainingDay)

        assertEquals("1.234,50 TL", withVat.currentPriceText)
        assertEquals("120,00 TL", withVat.priceSellText)
        assertEquals("1 " + context.getString(R.string.alarm_day), withVat.remainingDay)
    }
}
