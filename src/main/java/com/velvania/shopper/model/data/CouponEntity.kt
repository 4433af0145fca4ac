package com.velvania.shopper.model.data

import com.google.gson.annotations.SerializedName

/** A coupon of the customer: its code, value (a percent when isPercent), lower cart limit and dates. */
data class CouponEntity(
    @SerializedName("Code") val code: String? = null,
    @SerializedName("IsPercent") val isPercent: Boolean? = null,
    @SerializedName("Value") val value: Double? = null,
    @SerializedName("PriceMinLimit") val priceMinLimit: Double? = null,
    @SerializedName("StartDate") val startDate: String? = null,
    @SerializedName("FinishDate") val finishDate: String? = null,
    @SerializedName("ApplicationArea") val applicationArea: String? = null,
    @SerializedName("Currency") val currency: String? = null
)
