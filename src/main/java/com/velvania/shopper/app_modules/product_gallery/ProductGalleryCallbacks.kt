/*
 * The function objects that ProductGalleryFragment hands to its adapters, widgets and the search
 * screen. Each holds the fragment and passes the call on to it: related products open the bottom
 * sheet, a search reloads the list in place, and a product tapped in a widget opens its detail.
 * FavoriteRequestCallback ends the adapter's wait for a favourite request, however it went.
 */
package com.velvania.shopper.app_modules.product_gallery

import com.velvania.shopper.app_modules.favorite.AddFavoriteCallback
import com.velvania.shopper.app_modules.favorite.RemoveFavoriteCallback
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.FavoriteData
import com.velvania.shopper.model.response.SearchWordResponseItem

class ProductGalleryAdapterCallback(private val fragment: ProductGalleryFragment) : (String?, String?) -> Unit {
    override fun invoke(relatedProductIds: String?, relatedProductCount: String?) =
        fragment.showRelatedProducts(relatedProductIds, relatedProductCount)
}

class SearchProductCallback(private val fragment: ProductGalleryFragment) {
    fun invoke(
        header: String?,
        params: HashMap<String, Any>,
        actionType: String?,
        actionId: String?,
        searchProductList: ArrayList<SearchWordResponseItem.SearchProductModel>? = null,
    ) = fragment.userSearched(header, params, actionType, actionId, searchProductList)
}

/** Opens the tapped product's detail from the fragment. */
open class OpenProductCallback(private val fragment: ProductGalleryFragment) : (ProductItem) -> Unit {
    override fun invoke(product: ProductItem) = fragment.openProductDetail(product)
}

class ProductGalleryInsiderCallback(fragment: ProductGalleryFragment) : OpenProductCallback(fragment)
class SegmentifyWidgetCallback(fragment: ProductGalleryFragment) : OpenProductCallback(fragment)
class SegmentifyNotFoundSearchCallback(fragment: ProductGalleryFragment) : OpenProductCallback(fragment)
class SegmentifyProductCallback(fragment: ProductGalleryFragment) : OpenProductCallback(fragment)

class FavoriteRequestCallback(private val done: () -> Unit) : AddFavoriteCallback, RemoveFavoriteCallback {
    override fun addFavoriteSuccess(data: FavoriteData, message: String, productItem: ProductItem) = done()
    override fun addFavoriteFailed(data: FavoriteData, errorMessage: String) = done()
    override fun removeFavoriteSuccess(data: FavoriteData, message: String, productItem: ProductItem) = done()
    override fun removeFavoriteFailed(data: FavoriteData, errorMessage: String) = done()
}
