package com.velvania.shopper.model.data

/** The coupon-rain state: the code won, whether it was used, and when it was won. */
data class KuponYagmuru(
    var couponCode: String? = null,
    var isUsed: Boolean = false,
    var createTimestamp: Long? = null
)
