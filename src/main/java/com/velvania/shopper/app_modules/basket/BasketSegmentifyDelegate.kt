/*
 * The Segmentify recommendation widgets of the basket, an outside service. VelvaniaApplication holds an
 * implementation when one is set; without one the basket shows no Segmentify widgets.
 */
package com.velvania.shopper.app_modules.basket

import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.ProductDetailShowcaseModel

interface BasketSegmentifyDelegate {
    fun getSegmentifyWidgetsForBasket(products: List<ProductItem>, completion: (List<ProductDetailShowcaseModel>) -> Unit)
    fun segmentifyBasketPageAnalytic()
}
