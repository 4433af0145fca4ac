/*
 * Logs Firebase's standard app-open event with one custom parameter, "ulke", which holds the
 * country geo code rather than the country name.
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.VelvaniaApplication

/*
    Logs an app-open event with the country geo code.
*/
internal fun appOpenEvent() {
    val bundle = Bundle()

    bundle.putString("ulke", CustomerValues.countryGeoCode)

    VelvaniaApplication.getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle)
}
