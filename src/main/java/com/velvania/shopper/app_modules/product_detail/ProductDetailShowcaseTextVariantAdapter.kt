/*
 * Shows each product as a text chip naming its first variant's type, with a border and text colour
 * that mark whether that variant is selected.
 */
package com.velvania.shopper.app_modules.product_detail

import android.graphics.Color
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvania.shopper.R
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.util.ColorsAndBackgrounds
import android.widget.TextView

class ProductDetailShowcaseTextVariantAdapter( val items: List<ProductItem>) : BaseQuickAdapter<ProductItem, BaseViewHolder>(R.layout.item_product_detail_showcase_text_variant, items) {

    /**
     * BaseQuickAdapter calls convert for each row with that row's item.
     */
    override fun convert(holder: BaseViewHolder?, product: ProductItem?) {
        val variantTextView = holder?.getView<TextView>(R.id.variant_text_view)
        val variantCardView = holder?.getView<CardView>(R.id.variant_card_view)

        // Only variants[0] is read. A null product or null variants list leaves the text null and
        // the styling unchanged.
        variantTextView?.text = product?.variants?.firstOrNull()?.type

        product?.variants?.firstOrNull()?.let {
            // A selected variant gets the main-colour border and detailVariantSelectColor text;
            // any other variant gets the active-variant border and grey #646464 text.
            variantCardView?.background = if(it.selected)
                ColorsAndBackgrounds.drawBorderForVariantWithAppMainColor else ColorsAndBackgrounds.drawBorderForActiveVariant
            variantTextView?.setTextColor(if(it.selected)
                ColorsAndBackgrounds.detailVariantSelectColor else Color.parseColor("#646464"))
        }

    }
}
