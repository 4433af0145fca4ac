/*
 * What ProductDetailPresenter reports to the screen that loads a product: progress, the loaded
 * product with its detail filters or why none came, and the outcomes of the favourite and cart
 * requests it passes on to their repositories.
 */
package com.velvania.shopper.app_modules.product_detail

import com.velvania.shopper.app_modules.add_to_cart.AddToCartCallback
import com.velvania.shopper.app_modules.favorite.AddFavoriteCallback
import com.velvania.shopper.app_modules.favorite.RemoveFavoriteCallback
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.ProductDetailFilterItem

interface ProductDetailCallback : AddFavoriteCallback, RemoveFavoriteCallback, AddToCartCallback {
    fun loadProductSuccess(product: ProductItem, filterList: List<ProductDetailFilterItem>?)
    fun loadProductNullData()
    fun loadProductFailed(message: String)
    fun loadProductError(message: String)
}
