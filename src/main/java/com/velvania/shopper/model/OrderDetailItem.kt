package com.velvania.shopper.model

import java.io.Serializable

/** One line of an order: the product, its variant (subProductId), count, unit price and personalisation. */
data class OrderDetailItem(
    val productId: String? = null,
    val subProductId: String? = null,
    val productName: String? = null,
    val variantName: String? = null,
    val quantity: Double? = null,
    val price: Double? = null,
    val personalization: List<PersonalizationItem>? = null
) : Serializable
