/*
 * Sends a stock alarm request (the alarm endpoint with AlarmType Stock) for a product and its
 * variant, and reports the outcome to the AddStockAlarmCallback given in the constructor. It picks
 * the platform or classic alarm endpoint from InitConstants.platformMethodActive, as
 * AddPriceAlarmRepository does.
 */
package com.velvania.shopper.app_modules.alarm

import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.data.AddAlarmData
import com.velvania.shopper.model.response.ClassicResponseItem
import com.velvania.shopper.util.fetchServiceWithErrorHandling
import com.velvania.shopper.util.getApiMessage
import timber.log.Timber

class AddStockAlarmRepository(val view: AddStockAlarmCallback) {

    fun addStockAlarm(data: AddAlarmData) {
        val map = Config.getDefaultParams()

        map["AlarmType"] = "Stock"
        map["ProductId"] = data.productId
        map["SubProductId"] = data.subProductId ?: ""

        val stock = if (InitConstants.platformMethodActive == true) {
            map["CustomerHash"] = CustomerValues.getCustomerHash()
            map["Platform"] = "android"
            VelvaniaService.on().addAlarmPlatform(map)
        } else {
            VelvaniaService.on().addAlarm(map)
        }

        Timber.i("stock alarm ekleniyor. gönderilen değerler  : $map")

        stock.fetchServiceWithErrorHandling { result: Result<ClassicResponseItem> ->
            when (result) {
                is Result.Success -> {
                    if (result.data.success) {
                        view.stockAlarmCreatedSuccess(result.data.message.getApiMessage())
                    } else {
                        view.stockAlarmCreatedFailed(result.data.message.getApiMessage())
                    }
                }
                is Result.Error -> {
                    Timber.e("stock alarm eklenemedi failure:  ${result.message}")
                    view.stockAlarmCreatedFailed(result.message.orEmpty())
                }
            }
        }
    }
}
