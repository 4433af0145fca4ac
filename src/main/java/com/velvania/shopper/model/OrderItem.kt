/*
 * One order of the customer as the order services send it; orderDate is in epoch seconds.
 */
package com.velvania.shopper.model

import java.io.Serializable

data class OrderItem(
    val orderId: String = "",
    val orderCode: String? = null,
    val orderStatusId: String? = null,
    val orderStatus: String? = null,
    val orderDate: Long? = null,
    val currency: String? = null,
    val totalPrice: Double? = null,
    val orderDetails: ArrayList<OrderDetailItem>? = null
) : Serializable
