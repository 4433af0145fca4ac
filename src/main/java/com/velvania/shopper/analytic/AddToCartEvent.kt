/*
 * Reports one add-to-cart action twice, first to Firebase with a one-entry items list built from
 * the product fields and then to the Facebook logger. The delegate calls it. Both logs use the line total, productPrice times quantity, as their value.
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.facebook.appevents.AppEventsConstants
import com.google.firebase.analytics.FirebaseAnalytics
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions.AddToCartAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.ItemData
import com.velvania.shopper.util.currencyFixTL

/*
    Logs an add-to-cart event to Firebase and Facebook.
*/
internal fun addToCartEvent(data: AddToCartAnalyticData) {
    // Quantity is widened to Long for ItemData, and the item gets the unit price, not the line
    // total.
    val items = arrayListOf(
        ItemData(
            data.productId,
            data.productName,
            data.category,
            data.quantity.toLong(),
            data.brand,
            data.currency,
            data.productPrice
        )
    )

    val bundle = Bundle()

    bundle.putString("eklendigi_yer", data.inWhere)
    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, data.productName)
    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, data.productId)
    bundle.putString(FirebaseAnalytics.Param.CURRENCY, currencyFixTL(data.currency))
    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, data.category)
    // Price and value both hold the line total. For example, productPrice 12.5 with quantity 3
    // gives 37.5 for each, and the same product becomes Facebook's valueToSum below.
    bundle.putDouble(
        FirebaseAnalytics.Param.PRICE,
        data.productPrice * data.quantity
    )
    bundle.putDouble(
        FirebaseAnalytics.Param.VALUE,
        data.productPrice * data.quantity
    )

    bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, data.brand)

    // Quantity is stored as a string here, while inside the items list it is a Long.
    bundle.putString("urun_sayisi", data.quantity.toString())

    bundle.putParcelableArrayList("items", with(AnalyticsFunctions) { items.toParcelableList() })

    VelvaniaApplication.getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle)

    val facebookBundle = Bundle()
    facebookBundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT, data.productName)
    facebookBundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, data.productId)
    facebookBundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, data.category)
    facebookBundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyFixTL(data.currency))

    // Facebook gets the line total as its value argument, and the category is sent as the content
    // type.
    AnalyticsFunctions.facebookLogger.logEvent(
        AppEventsConstants.EVENT_NAME_ADDED_TO_CART,
        data.productPrice * data.quantity,
        facebookBundle
    )
}
