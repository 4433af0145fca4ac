/*
 * Keeps the local favourites database in step with what the user marks in the lists.
 */
package com.velvania.shopper.util

import com.velvania.shopper.db.AppDataBase
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.extension.toFavoriteModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object Helper {

    private val favorites get() = AppDataBase.getInstance(Share.application()).favoriteDaoAccess()

    suspend fun removeFavoriteFromLocalDb(item: ProductItem?) {
        val id = item?.id ?: return
        withContext(Dispatchers.IO) { favorites.deleteFavoriteById(id) }
    }

    /** Saves the product as a favourite; with replace, an earlier row of the same product goes first. */
    fun saveFavoriteToLocalDb(item: ProductItem, replace: Boolean = false) {
        CoroutineScope(Dispatchers.IO).launch {
            if (replace) favorites.deleteFavoriteById(item.id)
            favorites.insertFavorite(item.toFavoriteModel())
        }
    }
}
