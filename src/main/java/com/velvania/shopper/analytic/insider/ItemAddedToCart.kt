/*
 * Passes cart-addition data to the delegate; does nothing while the delegate is null.
 */
package com.velvania.shopper.analytic.insider

internal suspend fun itemAddedToCart(
    data: InsiderAnalyticFunctions.InsiderProductAnalyticData
) {
    InsiderAnalyticFunctions.delegate?.itemAddedToCart(data)
}
