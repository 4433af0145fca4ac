/*
 * Response with a success flag, an optional cart total count and a message list.
 */
package com.velvania.shopper.model.response

import com.velvania.shopper.model.MessageItem

data class CartRemoveAllResponse(
    val success: Boolean? = false,
    val data: Data? = null,
    var message: List<MessageItem>? = null
) {
    data class Data(
        val cart_total_count: Int
    )
}
