/*
 * Logs a product share as a Firebase "share" event with the item's id, name and URL, launched
 * without waiting and without notifying any delegate.
 */
package com.velvania.shopper.analytic

import android.os.Bundle

import com.velvania.shopper.VelvaniaApplication

import kotlinx.coroutines.launch

fun AnalyticsFunctions.shareProduct(data: AnalyticsFunctions.ShareProductAnalyticData) {
    mainScope.launch(mainDispatcher) {
        val bundle = Bundle()
        bundle.putString("item_id", data.id)
        bundle.putString("item_name", data.name)
        bundle.putString("url", data.url)
        VelvaniaApplication.getFirebaseAnalytics().logEvent("share", bundle)
    }
}
