/*
 * What AddFavoriteRepository reports to the screen that adds a favourite.
 */
package com.velvania.shopper.app_modules.favorite

import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.FavoriteData

interface AddFavoriteCallback {
    fun addFavoriteSuccess(data: FavoriteData, message: String, productItem: ProductItem)
    fun addFavoriteFailed(data: FavoriteData, errorMessage: String)
}
