/*
 * Passes the removed product's id to the delegate; dropped while the delegate is null.
 */
package com.velvania.shopper.analytic.insider

internal suspend fun itemRemovedFromCart(
    productID: String
) {
    InsiderAnalyticFunctions.delegate?.itemRemovedFromCart(productID)
}
