package com.velvania.shopper.model.data

/** A product of an Insider smart recommendation; prices are keyed by currency. */
data class Data(
    val item_id: String? = null,
    val name: String? = null,
    val image_url: String? = null,
    val url: String? = null,
    val price: Price? = null,
    val original_price: Price? = null,
    val in_stock: Int? = null
)
