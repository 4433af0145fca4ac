/*
 * Logs a remove-from-cart event to Firebase Analytics with the currency, the total value and a
 * single item; the delegate calls it.
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.velvania.shopper.VelvaniaApplication

suspend fun removeToCart(data: AnalyticsFunctions.AddToCartAnalyticData) {
    val item = AnalyticsFunctions.ItemData(
        id = data.productId,
        name = data.productName,
        category = data.category,
        brand = data.brand,
        quantity = data.quantity.toLong(),
        price = data.productPrice,
        currency = data.currency
    )
    val itemList = arrayListOf(item)
    val bundle = Bundle().apply {
        putString(FirebaseAnalytics.Param.CURRENCY, data.currency)
        // The value is unit price times quantity, so a price of 12.5 and a quantity of 2 give
        // 25.0.
        putDouble(FirebaseAnalytics.Param.VALUE, (data.productPrice * data.quantity))
        putParcelableArrayList(
            FirebaseAnalytics.Param.ITEMS,
            with(AnalyticsFunctions) { itemList.toParcelableList() }
        )

    }
    VelvaniaApplication.getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.REMOVE_FROM_CART, bundle)


}
