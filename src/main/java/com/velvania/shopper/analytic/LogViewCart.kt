/*
 * Converts cart products into ItemData entries and logs them to Firebase as a "view_cart" event. A
 * missing id, title or currency becomes an empty string, while category and brand are always left
 * null.
 */
package com.velvania.shopper.analytic

import android.os.Bundle

import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.util.addVat
import com.velvania.shopper.util.toArrayList

import kotlinx.coroutines.launch

fun AnalyticsFunctions.viewCart(data: AnalyticsFunctions.ViewCartAnalyticData) {
    mainScope.launch(mainDispatcher) {
        val itemDataList = data.products.map { product ->
            // Products without a sell price are reported without a unit price
            val priceVat = product.price_sell?.addVat(product.vat ?: 0)

            // A null VAT rate is treated as 0 before addVat, and the quantity comes from the
            // product's count.
            AnalyticsFunctions.ItemData(
                id = product.id ?: "",
                name = product.title ?: "",
                category = null,
                quantity = product.count.toLong(),
                brand = null,
                currency = product.target_currency ?: "",
                price = priceVat
            )
        }

        val items = itemDataList.toArrayList()
        val bundle = Bundle()
        bundle.putString("currency", data.currency)
        // The value is the supplied totalItemPrice, not a sum of the items' prices.
        bundle.putDouble("value", data.totalItemPrice)
        bundle.putParcelableArrayList("items", items.toParcelableList())
        VelvaniaApplication.getFirebaseAnalytics().logEvent("view_cart", bundle)
    }
}
