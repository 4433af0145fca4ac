package com.velvania.shopper.model.data

/** A link of a product detail to a list it belongs to (its category, its brand). */
data class ProductDetailFilterItem(val type: String? = null, val type_id: String? = null, val title: String? = null)
