/*
 * The app's local Room database: the mirrored favourites, the received notifications and the last
 * viewed products. One instance per process, built on first use.
 */
package com.velvania.shopper.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.velvania.shopper.app_modules.basket.BasketFragmentViewModel.LastViewedProduct
import com.velvania.shopper.db.favorite.FavoriteDao
import com.velvania.shopper.db.favorite.FavoriteModel
import com.velvania.shopper.db.lastviewed.LastViewedProductDao
import com.velvania.shopper.db.notification.NotificationDao
import com.velvania.shopper.db.notification.NotificationModel

/**
 * Room generates the implementation of this class and its DAOs. With exportSchema false no schema
 * file is written, and any change to an entity needs a new version number.
 */
@Database(entities = [FavoriteModel::class, NotificationModel::class, LastViewedProduct::class], version = 1, exportSchema = false)
abstract class AppDataBase : RoomDatabase() {

    abstract fun favoriteDaoAccess(): FavoriteDao

    abstract fun notificationDaoAccess(): NotificationDao

    abstract fun lastViewedProductDaoAccess(): LastViewedProductDao

    companion object {
        /**
         * Volatile, so a thread that skips the lock still sees a fully built instance.
         */
        @Volatile
        private var instance: AppDataBase? = null

        /**
         * Double-checked locking. The first read avoids the lock once the database exists, and the
         * second read, under the lock, stops two racing threads from each building one. Taking the
         * application context keeps the singleton from holding an Activity.
         */
        fun getInstance(context: Context): AppDataBase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDataBase::class.java,
                    "velvania.db"
                ).build().also { instance = it }
            }
    }
}
