/*
 * Wraps a response as a nullable success flag, a message list and a list of product data.
 */
package com.velvania.shopper.model

data class ProductGetResponse(
    val data: List<ProductGetResponseData>?,
    val message: List<MessageX>?,
    val success: Boolean?
)
