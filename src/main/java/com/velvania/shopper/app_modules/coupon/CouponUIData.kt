/*
 * Immutable value holder for one coupon's fields, all kept as strings.
 */
package com.velvania.shopper.app_modules.coupon

data class CouponUIData(
        val code: String, val priceMinLimit: String, val startDate: String,
        val finishDate: String, val applicationArea: String,
        val currency: String, val percentValueText: String
)
