/*
 * Converts between a product and its stored favourite.
 */
package com.velvania.shopper.model.extension

import com.velvania.shopper.db.favorite.FavoriteModel
import com.velvania.shopper.model.ProductImageItem
import com.velvania.shopper.model.ProductItem

/**
 * Copies the listed product fields one by one. Of the image, only the small size is kept, and a
 * null image gives a null image in the favourite.
 */
fun ProductItem.toFavoriteModel(): FavoriteModel = FavoriteModel(
    productId = id,
    title = title,
    brand = brand,
    categoryId = category_id,
    categoryName = category_name,
    productCode = product_code,
    image = image?.small,
    priceSell = price_sell,
    priceNotDiscounted = price_not_discounted,
    vat = vat,
    displayVat = display_vat,
    targetCurrency = target_currency,
    inStock = in_stock,
    stock = stock,
    minOrderCount = min_order_count
)

/**
 * Inverse of toFavoriteModel, but lossy: the image comes back as a ProductImageItem with only
 * small set, and every other ProductItem field takes its constructor default.
 */
fun FavoriteModel.toProductItem(): ProductItem = ProductItem(
    id = productId,
    title = title,
    brand = brand,
    category_id = categoryId,
    category_name = categoryName,
    product_code = productCode,
    image = ProductImageItem(small = image),
    price_sell = priceSell,
    price_not_discounted = priceNotDiscounted,
    vat = vat,
    display_vat = displayVat,
    target_currency = targetCurrency,
    in_stock = inStock,
    stock = stock,
    min_order_count = minOrderCount
)
