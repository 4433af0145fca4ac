/*
 * Forwards a category visit, id then name, to the analytics delegate.
 */
package com.velvania.shopper.analytic.insider

/**
 * Представляет событие посещения страницы категории.
 * @param categoryId Идентификатор посещаемой категории.
 * @param categoryName Отображаемое название посещаемой категории.
 */
internal fun categoryVisitedCall(categoryId: String, categoryName: String) {
    // The call is skipped without error when no delegate is registered.
    InsiderAnalyticFunctions.delegate?.categoryVisited(categoryId, categoryName)
}
