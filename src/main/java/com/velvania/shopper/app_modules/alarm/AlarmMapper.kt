/*
 * Turns stored price-alarm records into display rows, one per entity, in input order. map derives
 * the VAT flag once per entity and hands it to each price formatter, so all price strings agree on
 * whether the VAT label is appended. Missing fields fall back to empty strings or zero. Button
 * visibility reads global login and init settings at the moment map runs.
 */
package com.velvania.shopper.app_modules.alarm

import android.content.Context
import android.view.View

import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.model.data.AlarmEntity
import com.velvania.shopper.model.data.ProductDataItem
import com.velvania.shopper.refactoring.mapper.ListMapper
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.Toolkt
import com.velvania.shopper.util.toBooleanVelvaNia

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.Locale

import javax.inject.Inject

class AlarmMapper @Inject constructor(
    @ApplicationContext private val context: Context
) : ListMapper<AlarmEntity, AlarmUIData> {

    override fun map(input: List<AlarmEntity>): List<AlarmUIData> {
        return input.map { entity ->
            val p = entity.productData
            val displayVat = p?.displayVat.toBooleanVelvaNia()

            AlarmUIData(
                remainingDay = remainingDay(entity.remainingDay),
                formattedRecordTime = Toolkt.sdf.format((entity.recordTime ?: 0L) * 1000),
                displayVat = displayVat,
                currentPriceText = currentPriceText(entity.currentPrice, entity.currency, displayVat),
                alarmPriceText = alarmPriceText(entity.alarmPrice, entity.currency, displayVat),
                visibilityCurrentPriceButton = determineVisibility(p?.isDisplayProduct, p?.inStock),
                visibilityAlarmPriceButton = determineVisibility(p?.isDisplayProduct, p?.inStock),
                image = p?.image?.small.orEmpty(),
                alarmId = entity.alarmId.orEmpty(),
                title = p?.title.orEmpty(),
                id = p?.id.orEmpty(),
                variantName = p?.variantName.orEmpty(),
                priceSellText = priceSellText(p ?: ProductDataItem(), displayVat)
            )
        }
    }

    private fun remainingDay(remainingDay: Int?): String {
        // Null counts as one day: 3 picks alarm_days, while 1 or 0 picks alarm_day.
        val day = remainingDay ?: 1
        val dayText = if (day > 1)
            context.getString(R.string.alarm_days)
        else
            context.getString(R.string.alarm_day)
        return "$day $dayText"
    }

    private fun currentPriceText(currentPrice: Double?, currency: String?, displayVat: Boolean): String =
        "${String.format(Locale("tr", "TR"), "%,.${CustomerValues.virguleChar}f", currentPrice ?: 0.0)} ${currency.orEmpty()}" +
                if (!displayVat) " ${context.getString(R.string.vat)}" else ""

    private fun alarmPriceText(alarmPrice: Double?, currency: String?, displayVat: Boolean): String =
        "${String.format(Locale("tr", "TR"), "%,.${CustomerValues.virguleChar}f", alarmPrice ?: 0.0)} ${currency.orEmpty()}" +
                if (!displayVat) " ${context.getString(R.string.vat)}" else ""

    private fun priceSellText(p: ProductDataItem, displayVat: Boolean): String {
        val value = if (displayVat) {
            // The VAT rate is truncated to an Int before Tool.addVat; a null price or rate becomes
            // zero.
            Tool.addVat(p.priceSell ?: 0.0, p.vat?.toInt() ?: 0)
        } else {
            p.priceSell ?: 0.0
        }
        // Uses the product's targetCurrency, not the entity's currency as the other price texts
        // do.
        return "${String.format(Locale("tr", "TR"), "%,.${CustomerValues.virguleChar}f", value)} ${p.targetCurrency}" +
                if (!displayVat) " ${context.getString(R.string.vat)}" else ""
    }

    // Hidden for display-only products, for guests when prices require login,
    // and for out-of-stock products when configured to hide those prices.
    private fun determineVisibility(isDisplayProduct: String?, inStock: Boolean?): Int {
        // Only the exact string "1" hides here; null falls through to the later checks, and the
        // first matching rule wins.
        return if (isDisplayProduct in listOf("1"))
            View.GONE
        else if ((InitConstants.forceDealer == true || InitConstants.hidePricesIfNoLogin == true) && !CustomerValues.isLogin())
            View.GONE
        else if (InitConstants.hidePricesIfNoStock == true && inStock == false)
            View.GONE
        else
            View.VISIBLE
    }
}
