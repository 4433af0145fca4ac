/*
 * One variant of a product (first level, with its second-level children), as the product service
 * sends it; selected marks the one chosen on screen.
 */
package com.velvania.shopper.model

data class VariantItem(
    val variantId: String = "",
    val type: String = "",
    val typeId: String = "",
    val typeImage: String? = null,
    val inStock: Boolean = false,
    val stock: Int = 0,
    val price: Double? = null,
    val priceNotDiscounted: Double? = null,
    val children: List<VariantItem>? = null,
    val selected: Boolean = false
)
