/*
 * Checks the app's reaction to a fired reminder alarm, to push messages and to a new push token,
 * each time in the way the phone delivers it. Tests start the app through AppDriver, which answers
 * the launcher's pickers, then read posted notifications from the shadow NotificationManager. A
 * push goes through PushMessagingService on a worker thread; tapping its notification is played by
 * rebuilding the launcher activity with the notification's content intent. Effects are checked
 * with waitFor polls on unread counts, analytics events and the tokens the backend received.
 */
package com.velvania.shopper.receiver

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.velvania.robotistan.activity.SplashActivity
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.app_modules.content.ContentHtmlWebActivity
import com.velvania.shopper.push_notification.PushMessagingService
import com.velvania.shopper.testing.AppDriver.openNext
import com.velvania.shopper.testing.AppDriver.start
import com.velvania.shopper.testing.AppDriver.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RobolectricConfig
import com.velvania.shopper.testing.BackendRule
import com.velvania.shopper.testing.ShadowFirebaseAnalytics
import velvania.launcher.Launcher
import kotlin.concurrent.thread

/** The daily reminder and push messages, as the phone hands them to the running app. */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(shadows = [ShadowFirebaseAnalytics::class], instrumentedPackages = ["com.google.firebase.analytics"])
class NotificationReceiverTest {
    @get:Rule
    val backend = BackendRule()
    /**
     * A getter, so each read returns the application context of the current test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Read afresh each time, so it lists every notification posted so far.
     */
    private val shown get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Before
    fun setUp() {
        // JUnit rules wrap @Before methods, so the backend is already running when the providers
        // start.
        Launcher.startProviders(app)
    }

    @Test
    fun theReminderAlarmFiredAsTheSystemFiresItShowsTheReminder() {
        // start runs the launcher flow, which schedules the reminder; its AlarmManager shadow
        // lists the alarms set so far.
        val alarms = shadowOf(start().getSystemService(AlarmManager::class.java))
        // single fails unless exactly one scheduled alarm's intent targets NotificationReceiver.
        val reminder = alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.component?.className == NotificationReceiver::class.java.name }
        // Sends the alarm's PendingIntent as the system would when it goes off.
        alarms.fireAlarm(reminder)
        waitFor("the reminder") { shown.isNotEmpty() }
        assertEquals("Visit the shop", shadowOf(shown.single()).contentTitle)
    }

    @Test
    fun aPushIsStoredShownAndOpensItsLinkWhenTapped() {
        start()
        // A data-only message: its title, body and link come from data keys, and the link leads to
        // the backend of this test.
        val push = RemoteMessage.Builder("shop@fcm.googleapis.com").setMessageId("m1")
            .addData("notification_title", "About us").addData("notification_body", "Who we are")
            .addData("url", "http://127.0.0.1:${backend.port()}/about-us").build()
        val service = Robolectric.setupService(PushMessagingService::class.java)
        // The phone hands a message to the service on a worker thread.
        thread { service.onMessageReceived(push) }.join()
        // Storing the push raises the unread count from 0 to 1.
        waitFor("the unread notification") { Config.unreadNotificationCount == 1 }
        val notification = shown.single()
        assertEquals("About us", shadowOf(notification).contentTitle)

        // Rebuilding the launcher with the notification's content intent plays the user's tap.
        Robolectric.buildActivity(SplashActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup()
        // The first activity opened after the launcher is not checked; the second is the linked
        // page.
        openNext()
        val page = openNext()
        assertTrue(page is ContentHtmlWebActivity)
        // The backend's about-us link resolves to content 1.
        assertEquals("1", page.intent.getStringExtra("content_id"))
        // Opening the notification marks it read, so the count returns to 0.
        waitFor("the notification read") { Config.unreadNotificationCount == 0 }
        waitFor("the opened event") {
            ShadowFirebaseAnalytics.events.any { (name, values) ->
                name == "bildirim" && listOf("bildirim_basligi", "bildirim_icerigi", "bildirim_durumu").map { values?.getString(it) } ==
                    listOf("About us", "Who we are", "opened")
            }
        }
    }

    @Test
    fun aNewPushTokenIsKeptAndRegisteredWithTheShop() {
        val service = Robolectric.setupService(PushMessagingService::class.java)
        // Run on a worker thread, as the phone delivers new tokens.
        thread { service.onNewToken("token-1") }.join()
        waitFor("the registered device") { backend.deviceTokens().contains("token-1") }
        assertEquals("token-1", CustomerValues.fcmToken)
    }
}
