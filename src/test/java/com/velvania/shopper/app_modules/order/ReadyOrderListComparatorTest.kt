package com.velvania.shopper.app_modules.order

import com.velvania.shopper.model.OrderItem
import org.junit.Assert.assertEquals
import org.junit.Test

class ReadyOrderListComparatorTest {

    @Test
    fun newestDateFirstThenHigherIdAndUndatedLast() {
        val orders = arrayListOf(
            OrderItem(orderId = "7", orderDate = null),
            OrderItem(orderId = "3", orderDate = 1_000),
            OrderItem(orderId = "4", orderDate = 3_000),
            OrderItem(orderId = "12", orderDate = 1_000),
            OrderItem(orderId = "9", orderDate = 2_000)
        )
        orders.sortWith(ReadyOrderListComparator())
        assertEquals(listOf("4", "9", "12", "3", "7"), orders.map { it.orderId })
    }
}
