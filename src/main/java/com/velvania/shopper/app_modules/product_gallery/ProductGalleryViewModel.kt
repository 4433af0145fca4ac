/*
 * Gives the product list (and MainActivity) the locally stored favourites, so loaded products can
 * be marked. A plain view model from ViewModelProvider(this); the application opens the database.
 */
package com.velvania.shopper.app_modules.product_gallery

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.velvania.shopper.db.AppDataBase
import com.velvania.shopper.db.favorite.FavoriteModel

class ProductGalleryViewModel(application: Application) : AndroidViewModel(application) {
    val favoriteList: LiveData<List<FavoriteModel>> =
        AppDataBase.getInstance(application).favoriteDaoAccess().getFavoriteList()
}
