/*
 * Logs a logout as a "user_logout" Firebase event tagged with the current customer id; the
 * delegate calls it.
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions.LogoutAnalyticData

/**
 * Logs a logout.
 * */
internal fun logLogoutEvent(data: LogoutAnalyticData) {
  Bundle().apply {
    putString("islem_adi", data.actionName)
    // customerId is read at call time, so the value held at that moment is the one sent.
    putString("user_id", CustomerValues.customerId)
    VelvaniaApplication.getFirebaseAnalytics().logEvent("user_logout", this)
  }
}
