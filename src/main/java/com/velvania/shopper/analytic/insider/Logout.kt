/*
 * Asks the delegate to log out; the call does nothing when no delegate is set.
 */
package com.velvania.shopper.analytic.insider

internal suspend fun logout() {
    InsiderAnalyticFunctions.delegate?.logout()
}
