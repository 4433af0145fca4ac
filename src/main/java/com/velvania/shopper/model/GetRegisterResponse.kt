package com.velvania.shopper.model

/** The answer of registering the device for notifications. */
data class GetRegisterResponse(
    val data: List<Any>? = null,
    val message: List<MessageItem>? = null,
    val status: Int = 0,
    val summary: String? = null
)
