/*
 * Reports the start of checkout to Firebase as a begin-checkout event and to Facebook as an
 * initiated-checkout event, both built from the same StartCheckOutAnalyticData. No delegate is
 * called.
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.facebook.appevents.AppEventsConstants
import com.google.firebase.analytics.FirebaseAnalytics
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions.StartCheckOutAnalyticData
import com.velvania.shopper.util.currencyFixTL

/*
    Logs a begin-checkout event to Firebase and Facebook.
*/
internal fun checkOutEvent(data: StartCheckOutAnalyticData) {
    val bundle = Bundle()

    // Price is used as given and is not multiplied by count. It fills both price and value, and
    // count is stored as an Int.
    bundle.putDouble(FirebaseAnalytics.Param.PRICE, data.price)
    bundle.putDouble(FirebaseAnalytics.Param.VALUE, data.price)
    bundle.putInt("urun_sayisi", data.count)
    bundle.putString(FirebaseAnalytics.Param.CURRENCY, currencyFixTL(data.currency))
    bundle.putParcelableArrayList("items", with(AnalyticsFunctions) { data.items.toParcelableList() })

    VelvaniaApplication.getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle)

    val facebookBundle = Bundle()
    facebookBundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyFixTL(data.currency))
    facebookBundle.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, data.count)
    // The items are converted again for the Facebook bundle instead of reusing the Firebase list.
    facebookBundle.putParcelableArrayList("items", with(AnalyticsFunctions) { data.items.toParcelableList() })

    AnalyticsFunctions.facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, data.price, facebookBundle)
}
