/*
 * Test shadows of the Firebase entry points the app calls, recording what reaches them. The
 * shadowed packages must be listed in @Config(instrumentedPackages = ...).
 */
package com.velvania.shopper.testing

import android.os.Bundle
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow

@Implements(FirebaseAnalytics::class)
class ShadowFirebaseAnalytics {
    companion object {
        val events: MutableList<Pair<String, Bundle?>> = java.util.Collections.synchronizedList(ArrayList())
    }

    @Implementation
    fun logEvent(name: String, params: Bundle?) {
        events += name to params
    }

    @Implementation
    fun setUserProperty(name: String, value: String?) {
    }
}

@Implements(FirebaseMessaging::class)
class ShadowFirebaseMessaging {
    companion object {
        /** "+topic" for a subscription, "-topic" for an unsubscription, in call order. */
        val operations: MutableList<String> = ArrayList()

        @JvmStatic
        @Implementation
        fun getInstance(): FirebaseMessaging = Shadow.newInstanceOf(FirebaseMessaging::class.java)
    }

    @Implementation
    fun subscribeToTopic(topic: String): Task<Void> {
        operations += "+$topic"
        return Tasks.forResult(null)
    }

    @Implementation
    fun unsubscribeFromTopic(topic: String): Task<Void> {
        operations += "-$topic"
        return Tasks.forResult(null)
    }
}
