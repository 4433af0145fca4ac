/*
 * Logs every sign-up attempt to Firebase, recording its outcome under "durum"; the delegate calls
 * it.
 */
package com.velvania.shopper.analytic

import android.os.Bundle

import com.velvania.shopper.CustomerValues
import com.velvania.shopper.VelvaniaApplication

import kotlinx.coroutines.launch

fun AnalyticsFunctions.signUp(data: AnalyticsFunctions.SignUpAnalyticData) {
    mainScope.launch(mainDispatcher) {
        val bundle = Bundle()
        bundle.putString("method", data.method)
        bundle.putBoolean("durum", data.success)
        // CustomerValues.customerId is read when the coroutine runs, not when signUp is called.
        bundle.putString("user_id", CustomerValues.customerId)
        VelvaniaApplication.getFirebaseAnalytics().setUserProperty("sign_up", CustomerValues.customerId)
        VelvaniaApplication.getFirebaseAnalytics().logEvent("sign_up", bundle)
    }
}
