/*
 * A product line to add to the cart: product id, variant, count, the cart line it replaces (-1
 * for a new line), the screen it is added from (for analytics), the product itself, and one extra
 * key/value sent with the line (such as its personalisation).
 */
package com.velvania.shopper.model.data

import com.velvania.shopper.model.ProductItem

data class AddCartData(
    val id: String,
    val variantId: String,
    val count: Double,
    val cartIndex: Int = -1,
    val tag: String = "",
    val productItem: ProductItem? = null,
    val informationKey: String = "",
    val informationValue: Any? = null
) {
    val productId: String get() = id
    val addedPlaceForAnalytic: String get() = tag
    val product: ProductItem? get() = productItem
    val extraJsonName: String get() = informationKey
    val extraJsonObject: Any? get() = informationValue
}
