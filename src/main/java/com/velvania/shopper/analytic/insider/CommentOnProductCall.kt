/*
 * Forwards a product comment to the analytics delegate, if one is set.
 */
package com.velvania.shopper.analytic.insider

/**
 * Takes the name before the id, unlike addToFavoriteCall.
 */
internal fun commentOnProductCall(
    productName: String,
    productID: String,
    commentRate: Double,
    commentOnProduct: Boolean
) {
    InsiderAnalyticFunctions.delegate?.commentOnProduct(
        productName,
        productID,
        commentRate,
        commentOnProduct
    )
}
