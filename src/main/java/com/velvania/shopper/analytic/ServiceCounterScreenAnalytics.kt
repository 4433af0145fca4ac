/*
 * Logs a Firebase event whose name and only flag key are the same string, set to "1", together
 * with the customer's country name under "ulke".
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.VelvaniaApplication

internal fun serviceCounterScreenEvent() {
    val bundle = Bundle()
    bundle.putString("hizmet_sayaci_ekran\u0131", "1")
    bundle.putString("ulke", CustomerValues.countryName)

    VelvaniaApplication.getFirebaseAnalytics().logEvent("hizmet_sayaci_ekran\u0131", bundle)
}
