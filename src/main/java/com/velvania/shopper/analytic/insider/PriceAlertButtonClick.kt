/*
 * Forwards the price-alert product id, validity period and alarm price to the delegate if one is
 * set.
 */
package com.velvania.shopper.analytic.insider

internal suspend fun priceAlertButtonClick(
    productID: String,
    periodValidity: Double,
    alarmPrice: Double
) {
    // The fourth argument is always the literal true; callers cannot change it.
    InsiderAnalyticFunctions.delegate?.priceAlertButtonClick(
        productID,
        periodValidity,
        alarmPrice,
        true
    )
}
