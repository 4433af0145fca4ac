/*
 * The Segmentify recommendation widgets of the product list. Segmentify is an outside service: the
 * application holds an implementation in VelvaniaApplication.productGallerySegmentifyDelegate when
 * one is set, and without one the list shows no widgets.
 */
package com.velvania.shopper.app_modules.product_gallery

import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.ProductDetailShowcaseModel

interface ProductGallerySegmentifyDelegate {
    fun getSegmentifyWidgetsForProductGallery(completion: (List<ProductDetailShowcaseModel>) -> Unit)
    fun getSegmentifyWidgetsForSearchNotFound(completion: (List<ProductDetailShowcaseModel>) -> Unit)
    fun getSegmentifyCategoriesToCategoryModelProductsList(segmentifyId: String, completion: (ArrayList<ProductItem>) -> Unit)
}
