/*
 * Declares the cart operations; each answer is a Flow of ResResult, which
 * BaseViewModel.safeApiCall reduces to a Result by taking its first item.
 */
package com.velvania.shopper.refactoring.repository

import com.velvania.shopper.model.data.AddCartData
import com.velvania.shopper.model.response.AddToCardResponseItem
import com.velvania.shopper.model.response.CartRemoveAllResponse
import com.velvania.shopper.model.response.GetCartResponseItem
import com.velvania.shopper.refactoring.core.ResResult
import kotlinx.coroutines.flow.Flow

interface BasketRepository {
    fun addToCart(data: AddCartData): Flow<ResResult<AddToCardResponseItem>>
    fun buyNow(data: AddCartData): Flow<ResResult<AddToCardResponseItem>>
    fun getCart(productId: String): Flow<ResResult<GetCartResponseItem>>
    fun giftAndNote(
        item: GetCartResponseItem.DataBean.ProductsBean,
        giftPackageSelected: Boolean,
        giftNotes: String,
        orderNotes: String
    ): Flow<ResResult<AddToCardResponseItem>>
    fun removeAll(customerId: Int): Flow<ResResult<CartRemoveAllResponse>>
    /**
     * The three values match a cart line's id, its variant_id (0 for a product without variants)
     * and its cart_index.
     */
    fun removeItem(productId: String, variantId: Int, cartIndex: Int): Flow<ResResult<AddToCardResponseItem>>
}
