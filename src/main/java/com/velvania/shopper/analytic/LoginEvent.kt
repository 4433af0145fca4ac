/*
 * Reports a login attempt to Firebase; the delegate calls it.
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions.LoginAnalyticData

/**
 * Logs a login attempt.
 * */
internal fun logLoginEvent(data: LoginAnalyticData) {
  Bundle().apply {
    putString("content_type", data.method)
    putBoolean("durum", data.success)
    putString("user_id", CustomerValues.customerId)
    // The login user property is set from CustomerValues.customerId whatever data.success holds.
    // It is set before the event is logged.
    VelvaniaApplication.getFirebaseAnalytics().setUserProperty("login", CustomerValues.customerId)
    VelvaniaApplication.getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.LOGIN, this)
  }
}
