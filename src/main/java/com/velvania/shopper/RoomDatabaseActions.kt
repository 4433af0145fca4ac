/*
 * What signing out clears on this device: the favourites stored in Room. Built off the main thread
 * (the shell does it in a coroutine); onDone, when given, runs after the clearing.
 */
package com.velvania.shopper

import android.content.Context
import com.velvania.shopper.db.AppDataBase

class RoomDatabaseActions(context: Context, onDone: (() -> Unit)?) {
    init {
        AppDataBase.getInstance(context).favoriteDaoAccess().deleteAll()
        onDone?.invoke()
    }
}
