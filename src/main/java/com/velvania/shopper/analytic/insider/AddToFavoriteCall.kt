/*
 * Forwards an add-to-favorites event with its product details to the analytics delegate held by
 * InsiderAnalyticFunctions, and does nothing when no delegate is set.
 */
package com.velvania.shopper.analytic.insider

/**
 * Представляет событие добавления товара в список избранного.
 * @param productID Идентификатор товара, добавленного в избранное.
 * @param productName Отображаемое название товара.
 * @param productSize Выбранный размер товара.
 * @param categoryId Идентификатор категории, к которой относится товар.
 * @param categoryName Человекочитаемое имя категории товара.
 * @param price Цена товара.
 */
internal fun addToFavoriteCall(
    productID: String,
    productName: String,
    productSize: String,
    categoryId: String,
    categoryName: String,
    price: Double
) {
    // Arguments pass through unchanged and in declared order, and a null delegate drops the event
    // silently.
    InsiderAnalyticFunctions.delegate?.addToFavorite(
        productID,
        productName,
        productSize,
        categoryId,
        categoryName,
        price
    )
}
