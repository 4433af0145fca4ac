/*
 * Reacts to any broadcast it receives by enqueuing a one-time run of NotificationWorker through
 * WorkManager, so the work is not tied to onReceive returning.
 */
package com.velvania.shopper.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

class NotificationReceiver : BroadcastReceiver() {
    private fun scheduleNotificationWorker(context: Context?) {
        val workRequest =
            OneTimeWorkRequest.Builder(NotificationWorker::class.java).build()
        // WorkManager.getInstance needs a non-null Context; onReceive already filters out null.
        if (context != null) {
            WorkManager.getInstance(context).enqueue(workRequest)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) {
            scheduleNotificationWorker(context)
        }
    }
}
