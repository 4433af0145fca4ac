/*
 * Passes a received push message to the analytics delegate, if one is set.
 */
package com.velvania.shopper.analytic

import com.google.firebase.messaging.RemoteMessage
import com.velvania.shopper.analytic.AnalyticsFunctions.delegate

fun sendPushMessageReceived(message: RemoteMessage) {
    delegate?.onPushMessageReceived(message)
}
