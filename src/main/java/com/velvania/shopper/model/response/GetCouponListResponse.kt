/*
 * Response wrapper whose optional nested payload pairs the coupon list with the currency string
 * those coupons use.
 */
package com.velvania.shopper.model.response

import com.google.gson.annotations.SerializedName
import com.velvania.shopper.model.data.CouponEntity

data class GetCouponListResponse(val data: CouponModelUI? = null) :
    BaseResponse() {
    /**
     * Gson fills these fields from the capitalised JSON keys named in each annotation.
     */
    data class CouponModelUI(
        @SerializedName("CouponList") val couponList: List<CouponEntity>,
        @SerializedName("Currency") val currency: String
    )
}
