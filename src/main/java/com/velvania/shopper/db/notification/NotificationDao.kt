/*
 * Stores, reads and updates the push notifications.
 */
package com.velvania.shopper.db.notification

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface NotificationDao {

    @Query("SELECT * FROM notification WHERE id = :notificationId")
    fun getNotificationById(notificationId: Int): LiveData<NotificationModel>

    /**
     * Room stores the Boolean opened as 0 or 1, so this selects the rows never marked opened.
     */
    @Query("SELECT * FROM notification WHERE opened = 0")
    fun getUnreadNotifications(): LiveData<List<NotificationModel>>

    @Insert
    fun insert(notification: NotificationModel): Long

    /**
     * Matches the row by id; an id with no row changes nothing.
     */
    @Update
    fun update(notification: NotificationModel)
}
