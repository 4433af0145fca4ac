/*
 * Reports a favorites page visit to the analytics delegate, if set.
 */
package com.velvania.shopper.analytic.insider

/**
 * Представляет событие посещения страницы «Избранное» пользователем.
 */
internal fun favoritesPageVisitedCall() {
    InsiderAnalyticFunctions.delegate?.favoritesPageVisited()
}
