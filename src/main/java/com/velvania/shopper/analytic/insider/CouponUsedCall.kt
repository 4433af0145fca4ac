/*
 * Passes an applied coupon code to the analytics delegate, if one is set.
 */
package com.velvania.shopper.analytic.insider

/**
 * Представляет событие применения купона.
 * @param couponCode Код купона.
 */
internal fun couponUsedCall(couponCode: String) {
    InsiderAnalyticFunctions.delegate?.couponUsed(couponCode)
}
