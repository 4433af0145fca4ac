package com.velvania.shopper.model

import com.velvania.shopper.model.data.Data

/** An item of the home showcase. */
class IndexItem {
    companion object {
        /** The recommended product as a product of a showcase widget. */
        fun toInsiderWidget(data: Data): ProductItem = ProductItem(
            id = data.item_id ?: "",
            title = data.name ?: "",
            url = data.url,
            image = ProductImageItem(data.image_url, data.image_url, data.image_url),
            price_sell = data.price?.TRY ?: 0.0,
            price_not_discounted = data.original_price?.TRY ?: 0.0,
            in_stock = (data.in_stock ?: 0) > 0,
            currency = "TL",
            target_currency = "TL"
        )
    }
}
