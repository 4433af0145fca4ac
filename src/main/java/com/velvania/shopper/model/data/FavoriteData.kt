package com.velvania.shopper.model.data

/** A product (and variant) to add to or remove from the favourites. */
data class FavoriteData(val productId: String, val subId: String = "", val categoryId: String = "") {
    val subProductId: String get() = subId
}
