/*
 * Backs the basket screen: removeAll empties the customer's cart (cart/removeAll, or
 * platform/removeAll by CustomerHash) and posts the answer to removeAllResponse, a failed request
 * as null; favoriteList is the local favourites table; lastViewedProducts holds the products shown
 * in the last_viewed_products row, as the product detail recorded them, newest first.
 */
package com.velvania.shopper.app_modules.basket

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.api.ApiClient
import com.velvania.shopper.app_modules.base.BaseViewModel
import com.velvania.shopper.db.AppDataBase
import com.velvania.shopper.db.favorite.FavoriteModel
import com.velvania.shopper.model.response.CartRemoveAllResponse
import com.velvania.shopper.util.Share
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class BasketFragmentViewModel : BaseViewModel() {

    val removeAllResponse = MutableLiveData<CartRemoveAllResponse?>()

    val favoriteList: LiveData<List<FavoriteModel>>? =
        AppDataBase.getInstance(Share.application()).favoriteDaoAccess().getFavoriteList()

    val lastViewedProducts: LiveData<List<LastViewedProduct>> =
        AppDataBase.getInstance(Share.application()).lastViewedProductDaoAccess().getLastViewedProducts()

    fun removeAll(customerId: Int) {
        loading.value = true
        val params = Config.getDefaultParams()
        val request = if (InitConstants.platformMethodActive) {
            params["CustomerHash"] = CustomerValues.customerHash
            ApiClient.shared.cartRemoveAllPlatform(params)
        } else {
            ApiClient.shared.cartRemoveAll(customerId, params)
        }
        request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                loading.value = false
                removeAllResponse.value = response
            }, { error ->
                Timber.e(error)
                loading.value = false
                removeAllResponse.value = null
            }).addInComposite()
    }

    /** A product as the last_viewed_products row lists it; viewedAt orders the row. */
    @Entity(tableName = "last_viewed_product")
    data class LastViewedProduct(
        @PrimaryKey
        val productId: String,
        val title: String = "",
        val brand: String = "",
        val price_sell: Double = 0.0,
        val vat: Int = 0,
        val display_vat: String? = null,
        val is_display_product: String? = null,
        val in_stock: Boolean = false,
        val pImage: String? = null,
        val target_currency: String = "",
        val currency: String? = null,
        val viewedAt: Long = 0
    )
}
