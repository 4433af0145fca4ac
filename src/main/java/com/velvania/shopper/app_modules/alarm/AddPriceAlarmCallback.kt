/*
 * What AddPriceAlarmRepository reports to the screen that asked for a price alarm.
 */
package com.velvania.shopper.app_modules.alarm

interface AddPriceAlarmCallback {
    fun showProgressWithContent()
    fun hideProgress()
    fun priceAlarmCreatedSuccess(message: String)
    fun priceAlarmCreatedFailed(message: String)
}
