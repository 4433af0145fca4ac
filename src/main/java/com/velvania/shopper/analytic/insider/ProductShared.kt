/*
 * Passes product share data to the delegate if one is set.
 */
package com.velvania.shopper.analytic.insider

internal suspend fun productShared(
    productShared: InsiderAnalyticFunctions.ProductSharedData
) {
    InsiderAnalyticFunctions.delegate?.productShared(productShared)
}
