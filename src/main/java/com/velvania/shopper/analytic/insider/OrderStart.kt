/*
 * Passes the integer total price to the delegate if one is set.
 */
package com.velvania.shopper.analytic.insider

internal suspend fun orderStart(
    totalPrice: Int
) {
    InsiderAnalyticFunctions.delegate?.orderStart(totalPrice)
}
