/*
 * A push notification as the local database keeps it: its title, text and link; opened is set when
 * the app is opened from it.
 */
package com.velvania.shopper.db.notification

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "notification")
data class NotificationModel(
    @PrimaryKey(autoGenerate = true)
    val id: Int,
    var opened: Boolean = false,
    val title: String = "",
    val body: String = "",
    val url: String = ""
)
