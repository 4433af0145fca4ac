/*
 * The Segmentify delegate the app sets at start, for the recommendation widgets of the basket and
 * the product list: it tells the Segmentify SDK (a stand-in here, see stubs/android/com/segmentify)
 * of the basket page and asks it for a page's recommended products, handed on as one showcase, or
 * none when nothing is recommended.
 */
package com.velvania.shopper.analytic

import com.segmentify.segmentifyandroidsdk.SegmentifyManager
import com.velvania.shopper.app_modules.basket.BasketSegmentifyDelegate
import com.velvania.shopper.app_modules.product_gallery.ProductGallerySegmentifyDelegate
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.ProductDetailShowcaseModel

class SegmentifyDelegate : BasketSegmentifyDelegate, ProductGallerySegmentifyDelegate {

    private fun recommend(page: String, productIds: List<String>, completion: (ArrayList<ProductItem>) -> Unit) =
        SegmentifyManager.getRecommendations(page, productIds) { ids -> completion(ArrayList(ids.map { ProductItem(id = it) })) }

    private fun widgets(page: String, productIds: List<String>, completion: (List<ProductDetailShowcaseModel>) -> Unit) =
        recommend(page, productIds) { products ->
            completion(if (products.isEmpty()) emptyList() else listOf(ProductDetailShowcaseModel(list = products, ready = true)))
        }

    override fun getSegmentifyWidgetsForBasket(products: List<ProductItem>, completion: (List<ProductDetailShowcaseModel>) -> Unit) =
        widgets("Basket Page", products.map { it.id }, completion)

    override fun segmentifyBasketPageAnalytic() = SegmentifyManager.sendEvent("PAGE_VIEW", mapOf("category" to "Basket Page"))

    override fun getSegmentifyWidgetsForProductGallery(completion: (List<ProductDetailShowcaseModel>) -> Unit) =
        widgets("Category Page", emptyList(), completion)

    override fun getSegmentifyWidgetsForSearchNotFound(completion: (List<ProductDetailShowcaseModel>) -> Unit) =
        widgets("404 Page", emptyList(), completion)

    override fun getSegmentifyCategoriesToCategoryModelProductsList(segmentifyId: String, completion: (ArrayList<ProductItem>) -> Unit) =
        recommend(segmentifyId, emptyList(), completion)
}
