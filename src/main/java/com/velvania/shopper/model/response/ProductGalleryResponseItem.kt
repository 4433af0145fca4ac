package com.velvania.shopper.model.response

import com.velvania.shopper.model.FilterItem
import com.velvania.shopper.model.ProductItem

/** A page of a product list, with the list's sort and filter groups and its total count. */
class ProductGalleryResponseItem(
    val data: List<ProductItem>? = null,
    val extra: List<FilterItem>? = null,
    val summary: CommentResponseItem.Summary? = null
) : BaseResponse()
