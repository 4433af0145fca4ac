/*
 * Reports a cleared cart to the analytics delegate, if one is set.
 */
package com.velvania.shopper.analytic.insider

/**
 * Представляет событие очистки корзины покупок.
 */
internal fun cartClearedCall() {
    InsiderAnalyticFunctions.delegate?.cartCleared()
}
