package com.velvania.shopper.model.extension

import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.response.GetCartResponseItem

/** The cart line as a product, for the favourite and add-to-cart calls and their analytics. */
fun GetCartResponseItem.DataBean.ProductsBean.toProductItemData(): ProductItem = ProductItem(
    id = id ?: "",
    title = title ?: "",
    brand = brand ?: "",
    category_id = category_id,
    category_name = category_name,
    image = image,
    price_sell = price_sell ?: 0.0,
    vat = vat ?: 0,
    target_currency = target_currency ?: "",
    stock = stock ?: 0.0,
    in_stock = in_stock ?: false,
    stock_unit = stock_unit,
    variant_name = variant_name,
    personalization_id = personalization_id,
    personalization = personalization
)
