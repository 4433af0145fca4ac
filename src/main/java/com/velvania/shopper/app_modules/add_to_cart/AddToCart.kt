/*
 * What a screen with a favourites strip delegates to AddToCartImpl: the variant selection state
 * and the add-to-cart and variant-sheet actions.
 */
package com.velvania.shopper.app_modules.add_to_cart

import android.content.Context
import android.view.LayoutInflater
import com.velvania.shopper.app_modules.basket.BasketAdapter
import com.velvania.shopper.app_modules.product_detail.ProductDetailPresenter
import com.velvania.shopper.app_modules.product_detail.adapter.VariantAdapter
import com.velvania.shopper.model.ProductItem

interface AddToCart {
    var selectVariantAdapter: VariantAdapter?
    var variantTypeId: String?
    var variantName: String?
    var variantId: String?
    var selectedVariantList: ArrayList<AddToCartImpl.SelectedVariantBasket>

    fun setup(context: Context, presenter: ProductDetailPresenter?, inflate: LayoutInflater, adapter: BasketAdapter)
    fun addToBasket(item: ProductItem, position: Int, openProductDetail: (ProductItem) -> Unit)
    fun openVariant(isFirst: Boolean, item: ProductItem, position: Int)
    fun setDefaultValue(size: Int)
}
