package com.velvania.shopper.model.data

import java.io.Serializable

/** A price or stock alarm being set for a product (and variant); prices are in currency. */
data class AddAlarmData(
    var productId: String = "",
    var subProductId: String? = null,
    var currentPrice: Double = 0.0,
    var alarmPrice: Double = 0.0,
    var alarmDay: Int = 0,
    var currency: String = "",
    var vatIncluded: String = "0"
) : Serializable
