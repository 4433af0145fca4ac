package com.velvania.shopper.model.response

import com.velvania.shopper.model.MessageItem

/** What every service reply carries: whether it succeeded and its messages. */
open class BaseResponse {
    var success: Boolean = false
    var message: List<MessageItem>? = null
}
