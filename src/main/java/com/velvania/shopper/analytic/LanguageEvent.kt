/*
 * Records a language change both as the "dil" user property and as a "dil" Firebase event, with
 * where and how the change was made.
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions.LanguageAnalyticData

/**
 * Stores the chosen language as a user property and logs the change.
 * */
internal fun logLanguageEvent(data: LanguageAnalyticData) {
  // The property keeps the casing it is given, while the event parameter below is uppercased.
  VelvaniaApplication.getFirebaseAnalytics().setUserProperty("dil", data.language)

  Bundle().apply {
    putString("dil", data.language.uppercase())
    putString("islem_yapilan_yer", data.inWhere)
    putString("degisim_sekli", data.typeOfChange)
    VelvaniaApplication.getFirebaseAnalytics().logEvent("dil", this)
  }
}
