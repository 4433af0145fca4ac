/*
 * Text sizes (sp), column count and image ratio shared by every row of the product list;
 * ProductGalleryAdapter.sizeSettings fills the sizes for the column count.
 */
package com.velvania.shopper.app_modules.product_gallery

class ProductListViewSizes {
    var column: Int = 2
    var ratio: Float = 1f
    var tag_text_size: Float = 12f
    var price_text_size: Float = 13f
    var price_not_discounted_text_size: Float = 10f
    var add_cart_text_size: Float = 12f
    var title_text_size: Float = 13f
}
