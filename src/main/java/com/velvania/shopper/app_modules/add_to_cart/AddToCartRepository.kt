/*
 * Sends one product to the add-to-cart endpoint and reports the outcome to an AddToCartCallback
 * view. The request body is the default parameters plus a one-element JSON array describing the
 * product, and the call runs asynchronously through Retrofit's enqueue. The view first gets
 * showProgressWithContent, then hideProgress on every outcome, then either addToCartSuccess, or
 * addToCartFailed followed by onErrorWithCode. Analytics events are sent only when the response
 * body reports success.
 */
package com.velvania.shopper.app_modules.add_to_cart

import android.util.Log
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions
import com.velvania.shopper.api.model.ErrorCodes
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.model.data.AddCartData
import com.velvania.shopper.model.response.AddToCardResponseItem
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.getApiErrorCode
import com.velvania.shopper.util.getApiMessage
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Holds only the view, and each call builds its own request, so overlapping calls share no state
 * beyond the view.
 */
class AddToCartRepository(
    val view: AddToCartCallback
) {


    /**
     * showGoCartDialog is not read here; it is only passed on to addToCartSuccess.
     */
    fun addToCartService(data: AddCartData, showGoCartDialog: Boolean = true) {

        view.showProgressWithContent()
        val postData: HashMap<String, Any> = Config.getDefaultParams()
        val productJsonObject = JSONObject()
        try {
            productJsonObject.put("customer_id", CustomerValues.customerId)
            productJsonObject.put("product_id", data.productId)
            productJsonObject.put("variant_id", data.variantId)
            productJsonObject.put("count", data.count)
            productJsonObject.put("cart_index", data.cartIndex)


        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The extra field is added only when its name has non-whitespace text, so a blank name
        // leaves the object with just the five fixed keys.
        if (data.extraJsonName.isNotBlank()) productJsonObject.put(data.extraJsonName, data.extraJsonObject)

        // The product goes inside an array even though only one is sent, so the "data" key always
        // holds a list.
        val jsonArray = JSONArray()
        jsonArray.put(productJsonObject)
        postData["data"] = jsonArray
        postData["new"] = true
        postData["FetchLocation"] = true
        Timber.i("AddtoCartService post data : $postData")

        VelvaniaService.on().addToCart(postData).enqueue(object : Callback<AddToCardResponseItem?> {
            // Network failures and failures to read the response end here. The throwable's
            // message, or a fixed fallback text, is passed as both the message and the code.
            override fun onFailure(call: Call<AddToCardResponseItem?>, t: Throwable) {
                view.hideProgress()
                Timber.e(t.message ?: "Add Cart Interactor failed.")
                view.addToCartFailed(data,
                    t.message ?: "Ekleme i\u015flemi ba\u015far\u0131s\u0131z",
                    t.message ?: "Ekleme i\u015flemi ba\u015far\u0131s\u0131z")
                view.onErrorWithCode(ErrorCodes.UnknownError)
            }

            override fun onResponse(
                call: Call<AddToCardResponseItem?>, response: Response<AddToCardResponseItem?>
            ) {
                view.hideProgress()
                val item = response.body()
                // A missing body counts as failure just like success being false, for example when
                // Retrofit returns no parsed body for an HTTP error.
                if (item != null && item.success) {


                    val productItem = data.product
                    AnalyticsFunctions.addToCart(
                        AnalyticsFunctions.AddToCartAnalyticData(productId = productItem?.id ?: "",
                            productName = productItem?.title ?: "",
                            productPrice = Tool.addVat(data.product?.price_sell
                                ?: 0.0, data.product?.vat ?: 0
                            ),
                            currency = productItem?.target_currency ?: "",
                            category = productItem?.category_name ?: "",
                            brand = productItem?.brand ?: "",
                            inWhere = data.addedPlaceForAnalytic,
                            quantity = data.count))

                    // Only the product id carries real data here; the other fields are empty
                    // strings or zero.
                    InsiderAnalyticFunctions.delegate?.itemAddedToCart(
                        InsiderAnalyticFunctions.InsiderProductAnalyticData(
                            data.productId, "", "", "", 0.0, "", 0.0))

                    Log.d("*",
                        "itemaddedtocart:eklenen item id ${data.productId} ")

                    // When the response has no data or no count, the view receives 1.0.
                    val totalRecord = item.data?.totalRecordCount ?: 1.0
                    val messageItem = item.message?.getApiMessage()
                        ?: "Ba\u015far\u0131l\u0131"
                    view.addToCartSuccess(data, totalRecord, messageItem, showGoCartDialog)
                } else {
                    val messageItem =
                        item?.message?.getApiMessage() ?: "Ba\u015far\u0131s\u0131z"
                    view.addToCartFailed(data, messageItem, item?.message?.getApiErrorCode() ?: "")

                    // A code that matches no ErrorCodes constant makes valueOf throw, and the
                    // catch maps it to UnknownError. A null code goes straight to UnknownError
                    // through the elvis default.
                    view.onErrorWithCode(try {
                        ErrorCodes.valueOf(
                            item?.message?.getApiErrorCode() ?: ErrorCodes.UnknownError.name)
                    } catch (e: Exception) {
                        ErrorCodes.valueOf(ErrorCodes.UnknownError.name)
                    })
                    Timber.e(messageItem)
                }
            }
        })
    }


}
