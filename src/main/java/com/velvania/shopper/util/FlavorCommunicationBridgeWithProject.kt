/*
 * Opens the app for a push of an external notification service, whose payload is a map under
 * "message": its link goes to the main screen as the deep link.
 */
package com.velvania.shopper.util

import android.content.Intent
import android.os.Bundle
import com.velvania.shopper.CustomerValues

object FlavorCommunicationBridgeWithProject {

    private const val MAIN_ACTIVITY = "com.velvania.shopper.MainActivity"

    fun handleAppOpeningForExternalNotificationService(extras: Bundle?) {
        @Suppress("DEPRECATION")
        val message = extras?.getSerializable("message") as? Map<*, *>
        val link = (message?.get("deep_link") ?: message?.get("link") ?: message?.get("url"))?.toString() ?: ""
        CustomerValues.deepLinkFromNotification = link
        val context = Share.application()
        val intent = Intent().setClassName(context, MAIN_ACTIVITY)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        if (link.isNotEmpty()) intent.putExtra("deep_link", link)
        context.startActivity(intent)
    }
}
