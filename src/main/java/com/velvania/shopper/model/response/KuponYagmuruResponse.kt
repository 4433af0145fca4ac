/*
 * Lists coupon codes, with a string enabled flag that defaults to "0".
 */
package com.velvania.shopper.model.response

data class KuponYagmuruResponse(
    val couponCodes: ArrayList<String>,
    val enabled: String = "0",
)
