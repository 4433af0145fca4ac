/*
 * What AddStockAlarmRepository reports to the screen that asked to be told when a product is back
 * in stock.
 */
package com.velvania.shopper.app_modules.alarm

interface AddStockAlarmCallback {
    fun stockAlarmCreatedSuccess(message: String)
    fun stockAlarmCreatedFailed(message: String)
}
