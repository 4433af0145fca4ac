package com.velvania.shopper.model

import java.io.Serializable

/** One field of a product's personalisation form, with its extra price and the value entered. */
data class PersonalizationItem(
    val index: Int = 0,
    val type: String? = null,
    val title: String? = null,
    val required: String? = null,
    val price: Double = 0.0,
    var value: String? = null
) : Serializable
