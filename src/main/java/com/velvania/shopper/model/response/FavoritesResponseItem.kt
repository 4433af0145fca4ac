/*
 * Favorites response extending BaseResponse with a nullable list of ProductItem.
 */
package com.velvania.shopper.model.response

import com.velvania.shopper.model.ProductItem

data class FavoritesResponseItem(
    val `data`: List<ProductItem>?
) : BaseResponse()
