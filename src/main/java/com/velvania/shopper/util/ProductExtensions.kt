/*
 * Product prices and the product list's settings-driven parts: the price text, the minimum
 * order count, the catalogue image and the "special price in the cart" bar, whose template
 * names product values as $key$ (an unknown key becomes $Hata$, and the bar is then not shown).
 */
package com.velvania.shopper.util

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonPrimitive
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.model.ProductItem
import java.util.Locale

/** "1.234,50 TL", with the settings' decimals, and the VAT word when the price is without VAT. */
fun Double.preparePriceText(currency: String?, showVatWord: Boolean, context: Context): String =
    String.format(Locale("tr", "TR"), "%,." + CustomerValues.virguleChar + "f", this) +
        (if (currency.isNullOrEmpty()) "" else " $currency") +
        (if (showVatWord) " " + context.getString(R.string.vat) else "")

@JvmName("preparePriceTextOf")
fun preparePriceText(price: Double, currency: String?, showVatWord: Boolean, context: Context): String =
    price.preparePriceText(currency, showVatWord, context)

fun TextView.setPriceText(price: Double, currency: String?, showVatWord: Boolean) {
    text = price.preparePriceText(currency, showVatWord, context)
}

@JvmName("setPriceTextOf")
fun setPriceText(textView: TextView, price: Double, currency: String?, showVatWord: Boolean) =
    textView.setPriceText(price, currency, showVatWord)

/** The smallest count of the product that can be ordered. */
fun ProductItem.getMinOrderCountWithSettings(): Double = if (min_order_count > 0) min_order_count else stock_increment

fun getCatalogImageUrl(product: ProductItem): String? =
    (product.image ?: product.image_list?.firstOrNull())?.getDefaultImageSizeList()

/** The product's value under a template key such as "$price_sell$", or "$Hata$" when it has none. */
fun getValueByKey(product: ProductItem?, key: String): String {
    val value = product?.let { Gson().toJsonTree(it).asJsonObject.get(key.trim('$')) }
    return if (value is JsonPrimitive) value.asString else "\$Hata\$"
}

/** The special-price bar of the product list settings, filled with the product's values. */
fun ProductItem.specialDiscountInTheCart(): String? {
    val template = InitConstants.productListSpecialDiscountInTheCart?.specialPriceBar?.firstOrNull()?.text?.getLocaleValue()
    if (template.isNullOrEmpty()) return null
    return Regex("\\$[A-Za-z0-9_]+\\$").replace(template) { getValueByKey(this, it.value) }
}

/**
 * Shows the special-price bar in the web view when the product has one; the answer tells whether
 * the sell price is then to be struck through.
 */
fun ProductItem.showNumeric1Price(context: Context, webView: WebView, container: View): Boolean {
    val html = specialDiscountInTheCart()
    if (html.isNullOrEmpty() || html.contains("\$Hata\$")) {
        container.visibility = View.GONE
        return false
    }
    container.visibility = View.VISIBLE
    container.setBackgroundColor(ColorsAndBackgrounds.specialDiscountInTheCartBorderColor)
    webView.setBackgroundColor(ColorsAndBackgrounds.specialDiscountInTheCartBackgroundColor)
    webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    return true
}

@JvmName("showNumeric1PriceOf")
fun showNumeric1Price(product: ProductItem, context: Context, webView: WebView, container: View): Boolean =
    product.showNumeric1Price(context, webView, container)
