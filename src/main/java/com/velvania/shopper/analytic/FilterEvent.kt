/*
 * Sends one Firebase event for each category filter selection, keyed by the filter id and type.
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions.FilterAnalyticData

/**
 * Logs a category filter selection.
 * */
internal fun logFilterEvent(data: FilterAnalyticData) {
  Bundle().apply {
    putString("filtre_id", data.id)
    putString("filtre_tipi", data.type)
    // Gives the combined form; for example, type "brand" and id "12" become "(brand:12)".
    putString("filtre", "(${data.type}:${data.id})")
    VelvaniaApplication.getFirebaseAnalytics().logEvent("kategori_filtreleme", this)
  }
}
