package com.velvania.shopper.model

/** A product of product/get. */
data class ProductGetResponseData(val productId: String? = null, val title: String? = null)
