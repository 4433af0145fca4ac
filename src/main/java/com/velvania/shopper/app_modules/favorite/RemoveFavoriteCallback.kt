/*
 * What RemoveFavoriteRepository reports to the screen that removes a favourite.
 */
package com.velvania.shopper.app_modules.favorite

import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.FavoriteData

interface RemoveFavoriteCallback {
    fun removeFavoriteSuccess(data: FavoriteData, message: String, productItem: ProductItem)
    fun removeFavoriteFailed(data: FavoriteData, errorMessage: String)
}
