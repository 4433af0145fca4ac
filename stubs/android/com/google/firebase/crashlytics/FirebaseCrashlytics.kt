/*
 * Stand-in for Firebase Crashlytics (firebase-crashlytics, not served here): there is no crash
 * report service on this host; it keeps the user id that reports would carry.
 */
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    var userId: String = ""
        private set

    fun setUserId(id: String) {
        userId = id
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
