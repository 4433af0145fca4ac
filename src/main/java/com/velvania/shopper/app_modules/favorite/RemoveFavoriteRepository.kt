/*
 * Asks the service to remove one product variant from the customer's favorites and reports the
 * outcome to a RemoveFavoriteCallback. The parameters mirror the add request: the default map plus
 * the product and sub-product ids, with the customer hash and platform added when the platform
 * flag is set. Unlike adding, the view is notified first and the analytics event is sent
 * afterwards. On failure the error is logged under the class tag and handed back with the original
 * data.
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
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.addVat
import com.velvania.shopper.util.fetchServiceWithErrorHandling
import com.velvania.shopper.util.getApiMessage

class RemoveFavoriteRepository(
    val view: RemoveFavoriteCallback
) {
    /**
     * Holds the class simple name, used as the log tag for the failure log.
     */
    private val TAG: String = this@RemoveFavoriteRepository::class.java.simpleName

    fun removeFavoriteService(data: FavoriteData) {
        val params = Config.getDefaultParams()
        params["ProductId"] = data.productId
        params["SubProductId"] = data.subProductId

        val call = if (InitConstants.platformMethodActive == true) {
            // These entries are written into the same params map, so they are also present in the
            // platform request.
            params["CustomerHash"] = CustomerValues.customerHash
            params["Platform"] = "android"
            VelvaniaService.on().removeFavoritePlatform(params)
        } else {
            VelvaniaService.on().removeFavorite(params)
        }

        // The non-null assertion throws on a null call, so no callback reaches the view in that
        // case.
        call!!.fetchServiceWithErrorHandling {
            when (it) {
                is Result.Success -> {
                    // Missing product data becomes an empty ProductItem. The message uses
                    // getApiMessage, or a fixed fallback text when the server sends none.
                    view.removeFavoriteSuccess(
                        data = data,
                        message = it.data.message?.getApiMessage() ?: "Başarılı",
                        productItem = it.data.data ?: ProductItem()
                    )
                    // The same fallback is applied again, so analytics never sees a null product.
                    val product = it.data.data ?: ProductItem()
                    val items = arrayListOf<AnalyticsFunctions.ItemData>()
                    // One item with quantity 1 is reported, priced as price_sell plus vat through
                    // addVat.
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

                    // The removal event reuses the AddFavoriteAnalyticData shape, with the single
                    // item's VAT-inclusive price as the total.
                    AnalyticsFunctions.removeFavorite(
                        AnalyticsFunctions.AddFavoriteAnalyticData(
                            product.target_currency,
                            items,
                            addVat(product.price_sell, product.vat)
                        )
                    )
                }
                is Result.Error -> {
                    // Failures are logged and then passed to the view with the original data.
                    Logger.c(TAG, "favori silme false : ${it.message}")
                    view.removeFavoriteFailed(data = data, errorMessage = it.message.orEmpty())
                }
            }
        }
    }
}
