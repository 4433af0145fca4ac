/*
 * Receives the shop's push messages (Firebase Cloud Messaging). A new token is kept in
 * CustomerValues and registered with the shop (notification/registerDevice); a message goes to the
 * analytics, is stored as an unread notification and shown, and a tap on it opens the app with the
 * message's url.
 */
package com.velvania.shopper.push_notification

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.app_modules.app_opening.SplashRepository
import com.velvania.shopper.db.AppDataBase
import com.velvania.shopper.db.notification.NotificationModel
import com.velvania.shopper.util.Toolkt
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class PushMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        CustomerValues.fcmToken = token
        SplashRepository().setRegisterDevice(token).subscribeOn(Schedulers.io())
            .subscribe({ Timber.i("registerDevice: ${it.summary}") }, { Timber.e(it) })
    }

    override fun onMessageReceived(message: RemoteMessage) {
        AnalyticsFunctions.onPushMessageReceived(message)
        val data = message.data
        val notification = NotificationModel(
            id = 0,
            title = message.notification?.title ?: data["notification_title"].orEmpty(),
            body = message.notification?.body ?: data["notification_body"].orEmpty(),
            url = data["url"].orEmpty()
        )
        val id = AppDataBase.getInstance(this).notificationDaoAccess().insert(notification)
        Toolkt.displayNotification(this, notification.copy(id = id.toInt()))
    }
}
