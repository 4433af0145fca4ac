/*
 * Reports one purchase to two places in fixed order, for the analytics delegate: a standard
 * Firebase purchase event with the item list and a Facebook purchase log. Both read the same
 * PurchaseAnalyticData, but Firebase gets the currency through currencyFixTL while the Facebook
 * amount uses currencyUniversal.
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.facebook.appevents.AppEventsConstants
import com.google.firebase.analytics.FirebaseAnalytics
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions.PurchaseAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.facebookLogger
import com.velvania.shopper.analytic.AnalyticsFunctions.toParcelableList
import com.velvania.shopper.util.currencyFixTL
import com.velvania.shopper.util.Toolkt.currencyUniversal
import java.math.BigDecimal

fun sendPurchase(data: PurchaseAnalyticData) {
    val bundle = Bundle()
    bundle.putDouble(FirebaseAnalytics.Param.PRICE, data.price)
    // The same price fills both PRICE and VALUE, so the event's value equals the order price.
    bundle.putDouble(FirebaseAnalytics.Param.VALUE, data.price)
    bundle.putString(FirebaseAnalytics.Param.CURRENCY, currencyFixTL(data.currency))
    bundle.putDouble(FirebaseAnalytics.Param.SHIPPING, data.shipping)
    bundle.putString("cargo_company", data.cargoCompany)
    bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, data.transactionId)
    bundle.putString("order_code", data.orderCode)
    // putParcelableArrayList takes only Parcelable elements, so the items are converted by
    // toParcelableList first.
    bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, data.items.toParcelableList())

    VelvaniaApplication.getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.PURCHASE, bundle)

    // When items is empty the loop never runs, and the Facebook call gets an empty bundle.
    val bundleFb = Bundle()
    for (productItem in data.items) {
        bundleFb.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productItem.id)
        bundleFb.putString(AppEventsConstants.EVENT_PARAM_CONTENT, productItem.name)
        bundleFb.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, productItem.category)
        bundleFb.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, data.items.size.toString())
        bundleFb.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyFixTL(data.currency))
    }

    // BigDecimal.valueOf uses the double's string form, so a price of 19.9 becomes exactly 19.9.
    facebookLogger.logPurchase(BigDecimal.valueOf(
            data.price), currencyUniversal(data.currency), bundleFb)
}
