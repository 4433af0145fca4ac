/*
 * Reads and updates the stored push notifications.
 */
package com.velvania.shopper.db.notification

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Update

@Dao
interface NotificationDao {

    @Query("SELECT * FROM notification WHERE id = :notificationId")
    fun getNotificationById(notificationId: Int): LiveData<NotificationModel>

    @Update
    fun update(notification: NotificationModel)
}
