/*
 * Logs a notification interaction as one "bildirim" Firebase event with the title, body, action
 * name and target page.
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions.NotificationAnalyticData

/**
 * Logs a notification interaction.
 * */
internal fun logNotificationEvent(data: NotificationAnalyticData) {
  Bundle().apply {
    putString("bildirim_basligi", data.title)
    putString("bildirim_icerigi", data.body)
    putString("bildirim_durumu", data.actionName)
    putString("acilacak_sayfa", data.targetPage)
    // logEvent sits inside apply, so `this` is the bundle holding all four values.
    VelvaniaApplication.getFirebaseAnalytics().logEvent("bildirim", this)
  }
}
