/*
 * Sends a request to add one product variant to the customer's favorites and reports the outcome
 * to an AddFavoriteCallback. The request starts from the shared default parameter map and gains
 * the product and sub-product ids. When the platform flag is set, it also gains the customer hash
 * and platform name and goes to a different endpoint. On success the returned product is sent to
 * analytics before the view is told. Both outcomes hand back the original FavoriteData so the
 * caller can match the reply to its request.
 */
package com.velvania.shopper.app_modules.favorite

import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.data.FavoriteData
import com.velvania.shopper.util.addVat
import com.velvania.shopper.util.fetchServiceWithErrorHandling
import com.velvania.shopper.util.getApiMessage
import timber.log.Timber

class AddFavoriteRepository(
    val view: AddFavoriteCallback
) {
    fun addFavoriteService(data: FavoriteData) {
        val params = Config.getDefaultParams()
        params["ProductId"] = data.productId
        params["SubProductId"] = data.subProductId

        // Only a flag that is exactly true picks the platform endpoint; null or false falls
        // through to the plain addFavorite call.
        val call = if (InitConstants.platformMethodActive == true) {
            params["CustomerHash"] = CustomerValues.customerHash
            params["Platform"] = "android"
            VelvaniaService.on().addFavoritePlatform(params)
        } else {
            VelvaniaService.on().addFavorite(params)
        }
        // The call is asserted non-null, so a null call throws here and neither addFavoriteSuccess
        // nor addFavoriteFailed is reached.
        call!!.fetchServiceWithErrorHandling { resource ->
            when (resource) {
                is Result.Success -> {
                    // A response without product data still yields an empty ProductItem, so
                    // analytics and the view always get an object.
                    val product = resource.data?.data ?: ProductItem()
                    val items = arrayListOf<AnalyticsFunctions.ItemData>()
                    // A single item with quantity 1 is reported, priced as price_sell with vat
                    // applied by addVat; the same value is used again as the event total.
                    items.add(
                        AnalyticsFunctions.ItemData(
                            product.id,
                            product.title,
                            product.category_name.orEmpty(),
                            1L,
                            product.brand,
                            product.target_currency,
                            addVat(product.price_sell, product.vat)
                        )
                    )

                    AnalyticsFunctions.addFavorite(
                        AnalyticsFunctions.AddFavoriteAnalyticData(
                            product.target_currency,
                            items,
                            addVat(product.price_sell, product.vat)
                        )
                    )


                    // The message comes from getApiMessage on the server text, or a fixed fallback
                    // text when there is none.
                    view.addFavoriteSuccess(
                        data = data,
                        message = resource.data?.message?.getApiMessage() ?: "Başarılı",
                        productItem = product
                    )
                }

                is Result.Error -> {
                    Timber.e("favorite add false : ${resource.message}")
                    // The error message is passed through, empty if the Result carries none.
                    view.addFavoriteFailed(
                        data = data,
                        errorMessage = resource.message.orEmpty()
                    )
                }
            }
        }
    }
}
