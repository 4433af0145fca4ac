/*
 * Hands the name text, which may itself be null, to the delegate if one is set.
 */
package com.velvania.shopper.analytic.insider

internal suspend fun name(
    nameText: String?
) {
    InsiderAnalyticFunctions.delegate?.name(nameText.orEmpty())
}
