/*
 * Stand-in for the device register that one app build (Mubiko) keeps in Firebase Realtime Database
 * (not served here): it records the device's notification state in Share instead.
 */
package com.velvania.shopper.firebase_database

import com.velvania.shopper.util.Share

object FirebaseDatabaseRepository {
    fun registerDevice(notificationsEnabled: Boolean, deviceId: String) {
        Share.put("firebaseDevice_$deviceId", notificationsEnabled)
    }
}
