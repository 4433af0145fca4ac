/*
 * Turns the coupon-list reply into display rows, one per coupon in reply order. A percent coupon
 * reads "%10", an amount coupon its amount and currency ("50,00 TL"); the lower cart limit is an
 * amount ("200,00"); the start and finish dates are shown as the service gives them. A coupon
 * without its own currency takes the reply's.
 */
package com.velvania.shopper.app_modules.coupon

import com.velvania.shopper.CustomerValues
import com.velvania.shopper.model.response.GetCouponListResponse
import com.velvania.shopper.refactoring.mapper.SingleToListMapper
import java.util.Locale
import javax.inject.Inject

class CouponMapper @Inject constructor() :
    SingleToListMapper<GetCouponListResponse.CouponModelUI, CouponUIData> {

    private fun amount(value: Double?): String =
        String.format(Locale("tr", "TR"), "%,.${CustomerValues.virguleChar}f", value ?: 0.0)

    override fun map(input: GetCouponListResponse.CouponModelUI): List<CouponUIData> =
        input.couponList.map { coupon ->
            val currency = coupon.currency ?: input.currency
            val value = coupon.value ?: 0.0
            CouponUIData(
                code = coupon.code.orEmpty(),
                priceMinLimit = amount(coupon.priceMinLimit),
                startDate = coupon.startDate.orEmpty(),
                finishDate = coupon.finishDate.orEmpty(),
                applicationArea = coupon.applicationArea.orEmpty(),
                currency = currency,
                percentValueText = if (coupon.isPercent == true)
                    "%" + (if (value % 1.0 == 0.0) value.toLong().toString() else value.toString())
                else
                    amount(value) + " " + currency
            )
        }
}
