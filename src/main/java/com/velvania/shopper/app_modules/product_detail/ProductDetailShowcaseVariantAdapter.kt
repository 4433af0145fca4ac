/*
 * Shows each product as a variant thumbnail loaded from its default-size image URL. In the
 * GuvenSanat app it also shows a caption taken from the product's additional field.
 */
package com.velvania.shopper.app_modules.product_detail

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.R
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.util.extensions.show
import com.velvania.shopper.util.loadUrl

class ProductDetailShowcaseVariantAdapter(val items: List<ProductItem>) : BaseQuickAdapter<ProductItem, BaseViewHolder>(R.layout.item_product_detail_showcase_variant, items) {

    override fun convert(holder: BaseViewHolder?, product: ProductItem?) {
        val imageView = holder?.getView<ImageView>(R.id.image_view)
        // A missing image or URL sends an empty string to loadUrl.
        val url = product?.image?.getDefaultImageSizeList() ?: ""
        imageView?.loadUrl(url)

        val productDetailShowCaseVariantTV = holder?.getView<TextView>(R.id.productDetailShowCaseVariantTV)
        // Only GuvenSanat shows the caption; other apps leave the view as inflated.
        if (ApplicationsManager.isCurrentApp(ApplicationsManager.AppName.GuvenSanat)) {
            productDetailShowCaseVariantTV?.show()
            // The caption is the text before the first "|", so "Red|123" shows "Red"; a value
            // without "|" is shown whole.
            productDetailShowCaseVariantTV?.text = product?.additional_field_2?.split("|")?.first()
        }
    }
}
