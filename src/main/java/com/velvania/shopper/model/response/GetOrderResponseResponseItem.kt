package com.velvania.shopper.model.response

import com.velvania.shopper.model.OrderItem

/** The customer's orders. */
class GetOrderResponseResponseItem(val data: List<OrderItem>? = null) : BaseResponse()
