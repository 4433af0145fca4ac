/*
 * Records a currency change in Firebase twice: as the persistent "currency" user property and as a
 * "para_birimi" event.
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions.CurrencyAnalyticData
import com.velvania.shopper.util.currencyFixTL

/**
 * Stores the chosen currency as a user property and logs the change.
 * */
internal fun logCurrencyEvent(data: CurrencyAnalyticData) {
  // The user property gets the raw value, while the event below passes it through currencyFixTL.
  VelvaniaApplication.getFirebaseAnalytics().setUserProperty("currency", data.currency)

  Bundle().apply {
    putString("para_birimi", currencyFixTL(data.currency))
    putString("islem_yapilan_yer", data.inWhere)
    putString("degisim_sekli", data.typeOfChange)
    VelvaniaApplication.getFirebaseAnalytics().logEvent("para_birimi", this)
  }
}
