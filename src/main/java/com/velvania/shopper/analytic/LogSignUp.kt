/*
 * Logs every sign-up attempt to Firebase, recording its outcome under "durum", and forwards only
 * successful sign-ups to the delegate.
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
        VelvaniaApplication.firebaseAnalytics.setUserProperty("sign_up", CustomerValues.customerId)
        VelvaniaApplication.firebaseAnalytics.logEvent("sign_up", bundle)

        if(data.success){
            delegate?.signUp(data)
        }
    }
}
