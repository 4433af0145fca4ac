/*
 * The preloaded search results that the list shows in place of a server page (BkmKitap and
 * StoreExpress searches): one card per result with its image, title and prices as the search
 * service sent them. A tap on the card reaches the fragment's item click listener.
 */
package com.velvania.shopper.app_modules.product_gallery

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvania.shopper.R
import com.velvania.shopper.model.response.SearchWordResponseItem
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.loadUrl

class ProductGalleryWawLabsAdapter(list: ArrayList<SearchWordResponseItem.SearchProductModel>) :
    BaseQuickAdapter<SearchWordResponseItem.SearchProductModel, BaseViewHolder>(R.layout.item_product_gallery_waw_labs, list) {

    override fun convert(helper: BaseViewHolder?, item: SearchWordResponseItem.SearchProductModel?) {
        helper?.getView<ImageView>(R.id.photo)?.loadUrl(item?.image ?: "")
        helper?.getView<TextView>(R.id.title)?.text = item?.title
        helper?.getView<TextView>(R.id.price_sell)?.apply {
            text = item?.price_sell
            setTextColor(ColorsAndBackgrounds.appMainColor)
        }
        helper?.getView<TextView>(R.id.price_not_discounted)?.apply {
            // The old price shows, struck through, only when it differs from the sell price.
            val old = item?.price_not_discounted.orEmpty()
            visibility = if (old.isNotEmpty() && old != item?.price_sell) View.VISIBLE else View.GONE
            text = old
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }
}
