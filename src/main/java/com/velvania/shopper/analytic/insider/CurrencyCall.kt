/*
 * Passes a currency name to the analytics delegate, if one is set.
 */
package com.velvania.shopper.analytic.insider

/**
 * Передаёт валюту делегату аналитики.
 * @param data - Название валюты
 */
internal fun currencyCall(data: String) {
    InsiderAnalyticFunctions.delegate?.currency(data)
}
