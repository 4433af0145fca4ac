/*
 * Shows the daily reminder that mobile/init configures (the title and body InitSettings keeps in
 * Share); tapping it opens the app.
 */
package com.velvania.shopper.receiver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.velvania.shopper.R
import com.velvania.shopper.util.Share

/**
 * A WorkManager Worker, so doWork runs synchronously on a background thread that WorkManager
 * supplies.
 */
class NotificationWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    companion object {
        const val CHANNEL_ID = "local_reminder"
        /**
         * A fixed id, so each run replaces any reminder still showing instead of adding a second
         * one.
         */
        const val NOTIFICATION_ID = 1001
    }

    override fun doWork(): Result {
        val title = Share.getString("localNotificationTitle", "")
        val body = Share.getString("localNotificationBody", "")
        // With neither text stored there is nothing to show; returning success rather than retry
        // keeps WorkManager from running this request again.
        if (title.isEmpty() && body.isEmpty()) return Result.success()

        val manager = NotificationManagerCompat.from(applicationContext)
        // Notification channels exist only from Android 8.0; creating the same id again on later
        // runs keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, applicationContext.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // Null when the package has no launch activity; the notification is then built without a
        // tap action.
        val open = applicationContext.packageManager.getLaunchIntentForPackage(applicationContext.packageName)
        val notification = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setSmallIcon(applicationContext.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .apply {
                // Apps targeting Android 12 or later must state the mutability of a PendingIntent,
                // and nothing needs to change this intent.
                if (open != null) setContentIntent(PendingIntent.getActivity(applicationContext, 0, open, PendingIntent.FLAG_IMMUTABLE))
            }
            .build()
        @Suppress("MissingPermission")
        manager.notify(NOTIFICATION_ID, notification)
        return Result.success()
    }
}
