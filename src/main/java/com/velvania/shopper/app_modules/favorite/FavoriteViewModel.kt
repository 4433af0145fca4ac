/*
 * Gives the favourites screen the locally stored favourites. A plain (not Hilt) view model, since
 * FavoritesFragment gets it from ViewModelProvider(this); the application it is created with opens
 * the database.
 */
package com.velvania.shopper.app_modules.favorite

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.velvania.shopper.db.AppDataBase
import com.velvania.shopper.db.favorite.FavoriteDao
import com.velvania.shopper.db.favorite.FavoriteModel

class FavoriteViewModel(application: Application) : AndroidViewModel(application) {
    private val favoritesDao: FavoriteDao = AppDataBase.getInstance(application).favoriteDaoAccess()

    fun getFavoriteList(): LiveData<List<FavoriteModel>> = favoritesDao.getFavoriteList()

    fun deleteFavoriteById(productId: String) {
        favoritesDao.deleteFavoriteById(productId)
    }
}
