package com.velvania.shopper.model.response

import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.ProductDetailFilterItem

/** A product's details; extra holds the product's category and brand links. */
class ProductDetailResponseItem(
    val data: List<ProductItem>? = null,
    val extra: List<List<ProductDetailFilterItem>>? = null
) : BaseResponse()
