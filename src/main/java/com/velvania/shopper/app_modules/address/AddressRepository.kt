/*
 * The address calls of the shop service. The customer's addresses, saving, deleting, the address
 * field settings and the order's addresses are Singles; saving, deleting and the order's addresses
 * come as a Result (Error carries the service's messages, whose errorField names the field at
 * fault). The region lookups (countries, states, cities, towns, districts) and the tax offices post
 * their answer to the LiveData given; a failed lookup posts nothing. InitConstants.platformMethodActive
 * picks the platform endpoints where the service has them.
 */
package com.velvania.shopper.app_modules.address

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.api.ApiClient
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.model.MessageItem
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.data.AddressModel
import com.velvania.shopper.model.response.ClassicResponseItem
import com.velvania.shopper.model.response.GetAddressFieldsResponse
import com.velvania.shopper.model.response.GetAddressesResponse
import com.velvania.shopper.model.response.GetCitiesResponse
import com.velvania.shopper.model.response.GetCountriesResponse
import com.velvania.shopper.model.response.GetDistrictsResponse
import com.velvania.shopper.model.response.GetStatesResponse
import com.velvania.shopper.model.response.GetTaxResponse
import com.velvania.shopper.model.response.GetTownsResponse
import com.velvania.shopper.model.response.InvoiceOrDeliveryItem
import com.velvania.shopper.util.getApiErrorCode
import com.velvania.shopper.util.getApiMessage
import com.velvania.shopper.util.isNetworkOrOtherErrorMessage
import io.reactivex.Single
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Keeps no state. Every call builds its request params from Config.getDefaultParams and reaches
 * the service through ApiClient.shared or VelvaniaService.on(), each of which builds a new
 * Retrofit service with the default timeout against the backend host.
 */
class AddressRepository {

    /**
     * Returns the service's Single unwrapped, so nothing is sent until it is subscribed, and a
     * failed request reaches the subscriber as an error rather than as a Result.
     */
    fun getAddresses(): Single<GetAddressesResponse> {
        val params = Config.getDefaultParams()
        return if (InitConstants.platformMethodActive) {
            ApiClient.shared.getAddressesPlatform(params)
        } else {
            ApiClient.shared.getAddresses(params)
        }
    }

    /** Sends the whole address as the data item; an id makes it an update. */
    fun setAddress(address: AddressModel): Single<Result<ClassicResponseItem>> {
        val params = Config.getDefaultParams()
        // The address is serialized to JSON by Gson, reparsed as a JSONObject, and wrapped as the
        // only element of a JSONArray under "data".
        params["data"] = JSONArray().put(JSONObject(Gson().toJson(address)))
        val call = if (InitConstants.platformMethodActive) {
            ApiClient.shared.setAddressPlatform(params)
        } else {
            ApiClient.shared.setAddress(params)
        }
        return call.toResult({ it.success }, { it.message })
    }

    fun deleteAddress(addressId: String): Single<Result<ClassicResponseItem>> {
        val params = Config.getDefaultParams()
        val call = if (InitConstants.platformMethodActive) {
            ApiClient.shared.deleteAddressPlatform(addressId, params)
        } else {
            ApiClient.shared.deleteAddress(addressId, params)
        }
        return call.toResult({ it.success }, { it.message })
    }

    fun setCreateOrders(invoiceAddressId: String, deliveryAddressId: String): Single<Result<InvoiceOrDeliveryItem>> {
        val params = Config.getDefaultParams()
        // Both address ids are sent under these capitalised keys, added to the same default
        // params.
        params["InvoiceAddressId"] = invoiceAddressId
        params["DeliveryAddressId"] = deliveryAddressId
        return ApiClient.shared.setOrder2Address(params).toResult({ it.success }, { it.message })
    }

    /**
     * Like getAddresses, this returns the field settings as the raw Single, so errors are left to
     * the subscriber.
     */
    fun getAddressFieldSettings(): Single<GetAddressFieldsResponse> =
        ApiClient.shared.getAddressFields(Config.getDefaultParams())

    fun getCountries(liveData: MutableLiveData<GetCountriesResponse>) {
        val call = if (InitConstants.platformMethodActive) {
            VelvaniaService.on().getCountriesNewPlatform(CustomerValues.appLanguage)
        } else {
            VelvaniaService.on().getCountriesNew(CustomerValues.appLanguage)
        }
        // postTo enqueues the call at once, unlike the Singles above, which wait for a subscriber.
        call.postTo(liveData)
    }

    fun getStatesByCountry(countryCode: String, liveData: MutableLiveData<GetStatesResponse>) {
        VelvaniaService.on().getStatesByCountry(countryCode).postTo(liveData)
    }

    fun getCities(countryOrStateCode: String, liveData: MutableLiveData<GetCitiesResponse>) {
        VelvaniaService.on().getCityNew(countryOrStateCode).postTo(liveData)
    }

    fun getTowns(cityCode: String, liveData: MutableLiveData<GetTownsResponse>) {
        VelvaniaService.on().getTownNew(cityCode).postTo(liveData)
    }

    fun getDistricts(townCode: String, liveData: MutableLiveData<GetDistrictsResponse>) {
        VelvaniaService.on().getDistrict(townCode).postTo(liveData)
    }

    fun getCustomerGetTax(liveData: MutableLiveData<GetTaxResponse>) {
        VelvaniaService.on().getCustomerGetTax(Config.getDefaultParams()).postTo(liveData)
    }

    /**
     * Turns every outcome into a value, so the returned Single does not fail. Success must be
     * exactly true; false and null both become an Error. Example: success false with messages [m]
     * gives an Error carrying getApiMessage and getApiErrorCode of [m] plus the list itself. A
     * null list is passed to the same helpers.
     */
    private fun <T : Any> Single<T>.toResult(success: (T) -> Boolean?, messages: (T) -> List<MessageItem>?): Single<Result<T>> =
        map { response ->
            if (success(response) == true) {
                Result.Success(response)
            } else {
                val items = messages(response)
                Result.Error(Exception(items.getApiMessage()), items.getApiMessage(), items.getApiErrorCode(), items)
            }
        }.onErrorReturn { error ->
            Timber.e(error)
            // Transport, HTTP and parsing failures of the call end here, with the generic
            // network-or-other message and no error code or messages.
            Result.Error(Exception(error), isNetworkOrOtherErrorMessage())
        }

    private fun <T> Call<T>.postTo(liveData: MutableLiveData<T>) {
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // A response without a body, such as one with a non-2xx status, posts nothing and
                // logs the URL with the status code, so observers keep the LiveData's previous
                // value. postValue is used so that posting does not depend on which thread runs
                // the callback.
                response.body()?.let { liveData.postValue(it) } ?: Timber.e("${call.request().url}: ${response.code()}")
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // A failed connection is only logged; callers get no signal on the LiveData.
                Timber.e(t)
            }
        })
    }
}
