/*
 * Orders the merged list of live and archived orders for the orders screen: the newest order date
 * first, and for the same date the higher order id first. An order without a date goes last.
 */
package com.velvania.shopper.app_modules.order

import com.velvania.shopper.model.OrderItem

class ReadyOrderListComparator : Comparator<OrderItem> {
    override fun compare(first: OrderItem, second: OrderItem): Int {
        val byDate = (second.orderDate ?: Long.MIN_VALUE).compareTo(first.orderDate ?: Long.MIN_VALUE)
        if (byDate != 0) return byDate
        return (second.orderId.toLongOrNull() ?: 0L).compareTo(first.orderId.toLongOrNull() ?: 0L)
    }
}
