/*
 * Loads the customer's favorite list and routes the outcome to a GetFavoritesCallback. It also
 * offers add-to-cart and remove-favorite actions that hand the same view to their repositories, so
 * the view must satisfy those repositories' callback types as well. The flag choosing between the
 * platform and plain endpoints works as in the favorite repositories. A successful load ends as an
 * empty-list signal, a list capped for the basket, or the full list. An error shows either a
 * connection message or a mapped ErrorCodes value.
 */
package com.velvania.shopper.app_modules.favorite

import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.api.model.ErrorCodes
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.app_modules.add_to_cart.AddToCartRepository
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.data.AddCartData
import com.velvania.shopper.model.data.FavoriteData
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.fetchServiceWithErrorHandling

class FavoritesPresenter(
    val view: GetFavoritesCallback
) {
    /**
     * Holds the class simple name, used as the log tag for Logger.c.
     */
    private val TAG: String = this@FavoritesPresenter::class.java.simpleName

    /**
     * When isBasket is true, at most the first ten favorites are delivered.
     */
    private fun getFavoritesFromFavoriteService(isBasket: Boolean) {
        val param = Config.getDefaultParams()

        val favorites = if (InitConstants.platformMethodActive == true) {
            param["CustomerHash"] = CustomerValues.customerHash
            param["Platform"] = "android"
            VelvaniaService.on().getFavoritesPlatform(param)
        } else {
            VelvaniaService.on().getFavorites(param)
        }

        // The non-null assertion throws on a null call before any view callback runs.
        favorites!!.fetchServiceWithErrorHandling { resource ->
            when (resource) {
                is Result.Success -> {
                    // Only an explicitly empty list counts as empty. A null list goes to the false
                    // branch and reaches favoriteListReady as an empty list, not
                    // emptyFavoriteList.
                    when (resource.data.data?.isEmpty() == true) {
                        true -> view.emptyFavoriteList()
                        false -> {
                            val data = when (isBasket) {
                                // take(10) caps the list, so 25 favorites become 10 while 4 stay
                                // 4.
                                true -> resource.data.data?.take(10) ?: arrayListOf()
                                false -> resource.data.data ?: arrayListOf()
                            }
                            view.favoriteListReady(data)
                        }
                    }
                }

                is Result.Error -> {
                    Logger.c(TAG, "get favorites service false : ${resource.message}")
                    // The REQUEST_ERROR code is shown as a localized connection message taken from
                    // the application context. Every other code goes to onErrorWithCode.
                    when (resource.errorCode) {
                        "REQUEST_ERROR" -> {
                            Logger.c(TAG, "get favorites service failure : ${resource.message}")
                            view.favoriteListLoadFailed(
                                VelvaniaApplication.getContext()
                                    .getString(R.string.check_connection_try_again)
                            )
                        }

                        else -> {
                            // Unknown or missing codes fall back to UnknownError
                            val errorCode = try {
                                // enumValueOf needs the exact constant name, case included.
                                // Because the catch takes any Exception, the NullPointerException
                                // from a null code is caught as well.
                                enumValueOf<ErrorCodes>(resource.errorCode!!)
                            } catch (e: Exception) {
                                ErrorCodes.UnknownError
                            }
                            view.onErrorWithCode(errorCode)
                        }
                    }

                }
            }
        }
    }

    /**
     * Each call builds a fresh AddToCartRepository bound to this view, so results come back
     * through the same callback object.
     */
    fun addToCartService(data: AddCartData) =
        AddToCartRepository(view).addToCartService(data, false)

    /**
     * With the default isBasket of false, the full list is returned.
     */
    fun getFavoriteListService(isBasket: Boolean = false) = getFavoritesFromFavoriteService(isBasket)

    /**
     * Each call builds a new RemoveFavoriteRepository bound to this view, so removal results
     * arrive through the same callback object.
     */
    fun removeFavoriteService(data: FavoriteData) =
        RemoveFavoriteRepository(view).removeFavoriteService(data)
}
