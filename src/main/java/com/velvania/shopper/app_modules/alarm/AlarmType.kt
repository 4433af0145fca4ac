/*
 * The kinds of alarm a customer can set; type is the value the service takes as AlarmType. An enum
 * is Serializable, so it travels in an intent's extras and a SavedStateHandle.
 */
package com.velvania.shopper.app_modules.alarm

enum class AlarmType(val type: String) {
    PRICE("Price"),
    STOCK("Stock")
}
