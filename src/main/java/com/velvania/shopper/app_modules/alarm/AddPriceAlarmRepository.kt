/*
 * Sends a price alarm request and reports the outcome to the AddPriceAlarmCallback given in the
 * constructor. addPriceAlarm shows progress, then builds parameters on top of
 * Config.getDefaultParams. It picks the platform or classic alarm endpoint from
 * InitConstants.platformMethodActive. Once fetchServiceWithErrorHandling delivers a result, it
 * hides progress before calling the success or failure callback.
 */
package com.velvania.shopper.app_modules.alarm

import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.response.ClassicResponseItem
import com.velvania.shopper.util.fetchServiceWithErrorHandling
import com.velvania.shopper.util.getApiMessage
import timber.log.Timber

class AddPriceAlarmRepository(val view: AddPriceAlarmCallback) {

    fun addPriceAlarm(ProductId: String, alarmDay: Int, VatIncluded: String, Currency: String, currentPrice: Double, alarmPrice: Double) {
        view.showProgressWithContent()
        val map = Config.getDefaultParams()

        map["AlarmType"] = "Price"
        map["ProductId"] = ProductId
        map["VatIncluded"] = VatIncluded
        map["Currency"] = Currency
        map["CurrentPrice"] = currentPrice
        map["AlarmPrice"] = alarmPrice
        map["AlarmDay"] = alarmDay

        // Any value other than true selects the classic addAlarm endpoint; only the platform path
        // adds the customer hash and the platform field.
        val price = if (InitConstants.platformMethodActive == true ) {
            //eğer platform özelliği aktif ise alarm platform servisi üzerinden eklenir
            map["CustomerHash"] = CustomerValues.getCustomerHash()
            map["Platform"] = "android"
            VelvaniaService.on().addAlarmPlatform(map)
        }else {
            VelvaniaService.on().addAlarm(map)
        }

        Timber.i("price alarm listesine ekleniyor. gönderilen değerler  : $map")

        price.fetchServiceWithErrorHandling { result: Result<ClassicResponseItem> ->
            view.hideProgress()

            //servisten olumlu cevap dönülmişse
            when (result) {
                is Result.Success -> {
                    // On success the view gets the API message from the response. On error it gets
                    // an empty string, and the error message is only logged.
                    view.priceAlarmCreatedSuccess(result.data.message.getApiMessage())
                }
                is Result.Error -> {
                    Timber.e("servis verileri çekilemedi failure:  ${result.message}")
                    view.priceAlarmCreatedFailed("")
                }
            }
        }
    }
}
