/*
 * The customer's orders of a date range (mobile/getOrders), as the shell's rating prompt reads
 * them: the answer is posted to _getOrderResponse, or null when it could not be had.
 */
package com.velvania.shopper.app_modules.order

import androidx.lifecycle.MutableLiveData
import com.velvania.shopper.Config
import com.velvania.shopper.api.ApiClient
import com.velvania.shopper.app_modules.base.BaseViewModel
import com.velvania.shopper.model.response.OrderResponse
import io.reactivex.schedulers.Schedulers

class OrderViewModel : BaseViewModel() {
    val _getOrderResponse = MutableLiveData<OrderResponse?>()

    fun getOrder(previousPage: String, startTime: Long, endTime: Long) {
        val params = Config.getDefaultParams()
        params["OrderStatusId"] = "1,2,3,4,5,6,7,8,9"
        params["OrderDateTimeStart"] = startTime
        params["OrderDateTimeEnd"] = endTime
        ApiClient.shared.getOrders(params, "getOrders")
            .subscribeOn(Schedulers.io())
            .subscribe({ _getOrderResponse.postValue(if (it.success) it else null) },
                { _getOrderResponse.postValue(null) })
            .addInComposite()
    }
}
