/*
 * Applies the product list's price text sizes to a row's price views; hideDiscountPercentView true
 * hides the discount percent view.
 */
package com.velvania.shopper.util

import android.view.View
import android.widget.TextView
import com.velvania.shopper.app_modules.product_gallery.ProductListViewSizes

fun ProductListViewSizes.changeProductPriceTextSize(
    discountPercent: TextView,
    priceNotDiscounted: TextView,
    priceSell: TextView,
    hideDiscountPercentView: Boolean?,
) {
    discountPercent.textSize = price_text_size
    priceNotDiscounted.textSize = price_not_discounted_text_size
    priceSell.textSize = price_text_size
    if (hideDiscountPercentView == true) discountPercent.visibility = View.GONE
}
