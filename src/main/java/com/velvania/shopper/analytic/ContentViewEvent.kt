/*
 * Reports one product view to two analytics back ends from a single ContenViewAnalyticData. It
 * first sends a Firebase VIEW_ITEM event with a one-element items list, then a Facebook
 * viewed-content event. The two bundles are built separately, so a key added to one never reaches
 * the other. Both read the shared CustomerValues for currency, and the Facebook event also reads
 * it for language.
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.facebook.appevents.AppEventsConstants
import com.google.firebase.analytics.FirebaseAnalytics
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions.ContenViewAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.ItemData
import com.velvania.shopper.util.currencyFixTL

/**
 * Logs the viewed item to Firebase and the content view to Facebook.
 * */
internal fun logContentViewEvent(data: ContenViewAnalyticData) {
  // The item mixes fields from data.item (id, stock, currency) with top-level data fields, and
  // widens stock to Long.
  val item = ItemData(
    data.item.id,
    data.name,
    data.category,
    data.item.stock.toLong(),
    data.brand,
    data.item.currency,
    data.price
  )
  Bundle().apply {
    putString("item_name", data.name)
    putString("item_category", data.category)
    putString("content_type", data.type)
    putString("item_id", data.contentId)
    putString("item_brand", data.brand)
    // The currency comes from the app-wide setting, not from item.currency, and is not uppercased
    // here, unlike the Facebook bundle.
    putString("currency", currencyFixTL(CustomerValues.appCurrency))
    putString("price", data.price.toString())
    putParcelableArrayList(
        "items",
        with(AnalyticsFunctions) { arrayListOf(item).toParcelableList(false) }
    )
    // logEvent runs inside apply, so `this` is the filled bundle; it must stay after the puts.
    VelvaniaApplication.getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.VIEW_ITEM, this)
  }

  Bundle().apply {
    putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, data.type)
    putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, data.contentId)
    putString("fb_content", data.name)
    putString("kategori", data.category)
    putString("dil", CustomerValues.appLanguage.uppercase())
    putString("para_birimi", currencyFixTL(CustomerValues.appCurrency.uppercase()))
    AnalyticsFunctions.facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, this)
  }
}
