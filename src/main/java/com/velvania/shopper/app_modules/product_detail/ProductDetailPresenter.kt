/*
 * Loads a product's detail for the product detail screen and routes favorite and cart actions,
 * reporting every outcome through the ProductDetailCallback passed in at construction. Each
 * favorite or cart call builds a fresh repository around that same view and hands the data
 * straight to it. loadProduct shows progress and requests detail, installments and detail filters
 * in one asynchronous call. Its callback then sorts the result into success, missing data, API
 * failure or transport/HTTP error before hiding progress.
 */
package com.velvania.shopper.app_modules.product_detail

import com.velvania.shopper.Config
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.app_modules.add_to_cart.AddToCartRepository
import com.velvania.shopper.app_modules.favorite.AddFavoriteRepository
import com.velvania.shopper.app_modules.favorite.RemoveFavoriteRepository
import com.velvania.shopper.model.data.AddCartData
import com.velvania.shopper.model.data.FavoriteData
import com.velvania.shopper.model.data.ProductDetailFilterItem
import com.velvania.shopper.model.response.ProductDetailResponseItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.getApiMessage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductDetailPresenter(val view: ProductDetailCallback) {
    val TAG = ProductDetailPresenter::class.java.simpleName

    fun addFavorite(data: FavoriteData) {
        AddFavoriteRepository(view).addFavoriteService(data)
    }

    fun removeFavorite(data: FavoriteData) {
        RemoveFavoriteRepository(view).removeFavoriteService(data)
    }

    fun addToCart(data: AddCartData) {
        AddToCartRepository(view).addToCartService(data)
    }

    fun loadProduct(productId: String) {
        // Progress is shown here and hidden on every path of the callback below, so each
        // loadProduct call pairs one show with one hide.
        view.showProgress()

        // The three fetch flags are put into the map that Config.defaultParams returns, asking the
        // service to include detail, the installment list and detail filters.
        val defaultParams = Config.defaultParams.apply {
            put("fetch_product_detail", true)
            put("fetch_installment_list", true)
            put("fetch_filters_for_detail", true)
        }

        VelvaniaService.on().productDetail(productId, defaultParams).enqueue(object : Callback<ProductDetailResponseItem> {
            override fun onFailure(
                call: Call<ProductDetailResponseItem>, t: Throwable
            ) {
                Logger.c(TAG, t.message ?: "product couldnt fetch")
                // A failure whose message mentions IllegalStateException is treated like an empty
                // product. Any other failure goes to loadProductError with the message, or with a
                // fixed fallback text when there is none.
                if (t.message?.contains("IllegalStateException") == true) {
                    view.loadProductNullData()
                } else view.loadProductError(
                    t.message ?: "Ürün çekilirken servis hata ile karşılaştı."
                )
                view.hideProgress()
            }

            override fun onResponse(
                call: Call<ProductDetailResponseItem>, response: Response<ProductDetailResponseItem>
            ) {
                Logger.d(TAG, "Ürün yükleme onResponse metoduna düştü.")
                // This analytics event fires for every response, successful or not, and carries
                // only empty strings and zero amounts.
                InsiderAnalyticFunctions.visitProductDetailPage(
                    InsiderAnalyticFunctions.InsiderProductAnalyticData(
                        "",
                        "",
                        "",
                        "",
                        0.0,
                        "",
                        0.0
                    )
                )
                if (response.isSuccessful) {
                    // A 2xx reply with no body does not count as success here and ends in
                    // loadProductFailed with the fallback text.
                    if (response.body()?.success == true) {
                        Logger.d(TAG, "Ürün başarılı bir şekilde çekildi")
                        // Only the first product and the first filter list are used. A missing or
                        // empty data list yields null and ends in loadProductNullData, while null
                        // filters are passed on unchanged.
                        val data: ProductItem? = response.body()?.data?.getOrNull(0)
                        val filters: List<ProductDetailFilterItem>? = response.body()?.extra?.getOrNull(0)
                        data?.let {
                            view.loadProductSuccess(data, filters)
                        } ?: let {
                            view.loadProductNullData()
                        }
                    } else {
                        Logger.c(
                            TAG,
                            "Ürün çekilemedi : ${response.body()?.message}"
                        )
                        // The body's message goes through getApiMessage, and the fixed text is
                        // used when the message is null.
                        view.loadProductFailed(
                            response.body()?.message?.getApiMessage() ?: "Ürün çekilemedi"
                        )
                    }
                } else {
                    // A non-2xx HTTP status goes to loadProductError with the HTTP status message,
                    // the same callback that receives non-IllegalStateException failures.
                    Logger.c(TAG, "Ürün çekme servisi hatalı : ${response.message()}")
                    view.loadProductError(response.message())
                }
                view.hideProgress()
            }
        })
    }
}
