/*
 * Passes product object data to the delegate if one is set.
 */
package com.velvania.shopper.analytic.insider

internal suspend fun productObject(
    productObjectData: InsiderAnalyticFunctions.ProductObjectData
) {
    InsiderAnalyticFunctions.delegate?.productObject(productObjectData)
}
