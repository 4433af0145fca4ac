/*
 * Builds cart requests for the shop service and returns each call's results as a Flow. Every
 * method starts from Config.getDefaultParams(), adds a "new" flag and, where needed, a one-element
 * JSON "data" array describing a cart line. It then runs the service call through the inherited
 * apiResponse and re-emits each ResResult unchanged. The UTM values are the only state kept on the
 * instance.
 */
package com.velvania.shopper.refactoring.repository

import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions
import com.velvania.shopper.model.data.AddCartData
import com.velvania.shopper.model.response.AddToCardResponseItem
import com.velvania.shopper.model.response.CartRemoveAllResponse
import com.velvania.shopper.model.response.GetCartResponseItem
import com.velvania.shopper.refactoring.VelvaniaService
import com.velvania.shopper.refactoring.core.ResResult
import com.velvania.shopper.refactoring.core.base.BaseRepository
import com.velvania.shopper.util.Share
import com.velvania.shopper.util.Tool

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import org.json.JSONArray
import org.json.JSONObject

import timber.log.Timber

class BasketRepositoryImpl : BaseRepository(), BasketRepository {
    /**
     * Read from Share once, when the repository is constructed; later changes in Share are not
     * seen by this instance, and getCart may overwrite these fields for the rest of its life.
     */
    private var utmSource: String = Share.getString("utm_source", "")
    private var utmMedium: String = Share.getString("utm_medium", "")

    /**
     * Params are built inside the flow, so CustomerValues.customerId is read when the flow is
     * collected, not when addToCart is called.
     */
    override fun addToCart(data: AddCartData): Flow<ResResult<AddToCardResponseItem>> {
        return flow {
            val params = Config.getDefaultParams()

            val item = JSONObject()
            item.put("customer_id", CustomerValues.customerId)
            item.put("product_id", data.productId)
            item.put("variant_id", data.variantId)
            item.put("count", data.count)
            item.put("cart_index", data.cartIndex)

            // The payload gains at most one caller-named extra key; a blank name, including an
            // empty one, sends no extra field.
            if (data.extraJsonName.isNotBlank()) {
                item.put(data.extraJsonName, data.extraJsonObject)
            }

            val array = JSONArray()
            array.put(item)

            params.put("data", array)
            params.put("new", true)
            params.put("FetchLocation", true)

            // Analytics fire only on a Success result; when data.product is null, the event still
            // fires with empty strings, zero price and zero VAT.
            apiResponse { VelvaniaService.on().addToCart(params) }.collect {
                if (it is ResResult.Success) {
                    val product = data.product
                    AnalyticsFunctions.addToCart(
                        AnalyticsFunctions.AddToCartAnalyticData(
                            product?.id ?: "",
                            product?.title ?: "",
                            Tool.addVat(product?.price_sell ?: 0.0, product?.vat ?: 0),
                            product?.target_currency ?: "",
                            product?.category_name ?: "",
                            product?.brand ?: "",
                            data.addedPlaceForAnalytic,
                            data.count
                        )
                    )

                    InsiderAnalyticFunctions.delegate?.itemAddedToCart(
                        InsiderAnalyticFunctions.InsiderProductAnalyticData(
                            data.productId, "", "","", 0.0,"", 0.0 )
                    )
                }

                // Emitted after the analytics calls, so collectors receive every result, including
                // failures, but only once the Success tracking has run.
                emit(it)
            }
        }
    }

    override fun buyNow(data: AddCartData): Flow<ResResult<AddToCardResponseItem>> {
        TODO("Not yet implemented")
    }

    override fun getCart(productId: String): Flow<ResResult<GetCartResponseItem>> {
        return flow {
            // Stored UTM values may hold the literal text "null"
            if (utmSource == "null") {
                // Once replaced, the stored field keeps "android", so the check only matters on
                // the first collection that sees the literal text.
                utmSource = "android"
            }

            if (utmMedium == "null") {
                utmMedium = "app"
            }

            // Unlike the other methods, this request sends no "data" array; the cart is identified
            // by the default params plus the personalization and UTM flags.
            val map = Config.getDefaultParams()
            map["new"] = true
            map["mobile_app"] = true
            map["fetch_personalization"] = true
            map["utm_source"] = utmSource
            map["utm_medium"] = utmMedium

            Timber.d("Customer_id : ${CustomerValues.customerId}")
            Timber.d("map : $map")

            apiResponse { VelvaniaService.on().getCart(map) }.collect {
                emit(it)
            }
        }
    }

    override fun giftAndNote(
        item: GetCartResponseItem.DataBean.ProductsBean,
        giftPackageSelected: Boolean,
        giftNotes: String,
        orderNotes: String
    ): Flow<ResResult<AddToCardResponseItem>> {
        // Uses the same addToCart endpoint as adding an item, but the line carries the gift and
        // note fields instead of variant, count and cart index.
        return flow {
            val params = Config.getDefaultParams()
            val data = JSONObject()
            data.put("customer_id", CustomerValues.customerId)
            data.put("product_id", item.id)
            data.put("gift_package", giftPackageSelected)
            data.put("gift_note", giftNotes)
            data.put("order_note", orderNotes)

            val array = JSONArray()
            array.put(data)
            params.put("data", array)
            params.put("new", true)

            apiResponse { VelvaniaService.on().addToCart(params) }.collect {
                emit(it)
            }
        }
    }

    /**
     * The customer id comes from the argument rather than CustomerValues, so the caller decides
     * whose cart is cleared.
     */
    override fun removeAll(customerId: Int): Flow<ResResult<CartRemoveAllResponse>> {
        return flow {
            val params = Config.getDefaultParams()
            params["new"] = true
            apiResponse { VelvaniaService.on().removeAll(customerId, params) }.collect {
                emit(it)
            }
        }
    }

    override fun removeItem(
        productId: String,
        variantId: Int,
        cartIndex: Int
    ): Flow<ResResult<AddToCardResponseItem>> {
        // Unlike the other methods, params are built at call time, so the customer id is captured
        // when removeItem runs, and every collection of the returned flow sends the same params
        // object.
        val params = Config.getDefaultParams()
        val data = JSONObject()
        data.put("customer_id", CustomerValues.customerId)
        data.put("product_id", productId)
        data.put("variant_id", variantId)
        data.put("cart_index", cartIndex)

        val array = JSONArray()
        array.put(data)
        params.put("data", array)
        params.put("new", true)

        Timber.d("removeItemService sending :$params")

        // The flow is cold: each collection issues a new removeItem request.
        return flow {
            apiResponse { VelvaniaService.on().removeItem(params) }.collect {
                emit(it)
            }
        }
    }
}
