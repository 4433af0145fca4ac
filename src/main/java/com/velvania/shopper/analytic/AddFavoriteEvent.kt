/*
 * Builds one Firebase add-to-wishlist bundle from AddFavoriteAnalyticData. The AnalyticsFunctions
 * delegate calls it.
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions.AddFavoriteAnalyticData
import com.velvania.shopper.util.currencyFixTL

/*
   Logs an add-to-wishlist event; name and id are taken from the first item.
 */
internal fun addFavoriteEvent(data: AddFavoriteAnalyticData) {
    val bundle = Bundle()
    // With an empty items list no name or id is set, and a null name or id on the first item is
    // also left out.
    data.items.firstOrNull()?.let {
        it.name?.let { name -> bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name) }
        it.id?.let { id -> bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id) }
    }

    bundle.putString(FirebaseAnalytics.Param.CURRENCY, currencyFixTL(data.currency))
    bundle.putParcelableArrayList("items", with(AnalyticsFunctions) { data.items.toParcelableList() })
    bundle.putDouble(FirebaseAnalytics.Param.VALUE, data.price)
    bundle.putDouble(FirebaseAnalytics.Param.PRICE, data.price)

    VelvaniaApplication.getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, bundle)
}
