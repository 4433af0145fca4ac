/*
 * Passes the sale id, product data and payment type to the delegate; does nothing when no delegate
 * is set.
 */
package com.velvania.shopper.analytic.insider

internal suspend fun itemPurchased(
    saleId: String,
    data: InsiderAnalyticFunctions.InsiderProductAnalyticData,
    paymentType: String
) {
    InsiderAnalyticFunctions.delegate?.itemPurchased(saleId, data, paymentType)
}
