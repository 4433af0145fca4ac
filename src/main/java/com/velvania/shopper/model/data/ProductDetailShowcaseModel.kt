/*
 * Mutable holder pairing a title with a product list and a ready flag that starts false.
 */
package com.velvania.shopper.model.data

import com.velvania.shopper.model.ProductItem
import java.util.ArrayList

data class ProductDetailShowcaseModel(
    var title: String = "",
    var list: ArrayList<ProductItem> = arrayListOf(),
    var ready: Boolean = false
)
