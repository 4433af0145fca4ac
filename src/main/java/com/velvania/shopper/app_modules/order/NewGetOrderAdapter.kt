/*
 * Rows of the orders screen: one item_new_get_order row per order with its code, date, status and
 * total. The row's repeat button hands the order to repeatOrder; a tap on the row itself goes to the
 * item click listener that the screen sets.
 */
package com.velvania.shopper.app_modules.order

import androidx.databinding.DataBindingUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvania.shopper.R
import com.velvania.shopper.databinding.ItemNewGetOrderBinding
import com.velvania.shopper.model.OrderItem

class NewGetOrderAdapter(
    items: List<OrderItem>,
    private val repeatOrder: (OrderItem) -> Unit
) : BaseQuickAdapter<OrderItem, BaseViewHolder>(R.layout.item_new_get_order, items) {

    override fun convert(helper: BaseViewHolder?, item: OrderItem?) {
        if (helper == null || item == null) return
        val binding = DataBindingUtil.bind<ItemNewGetOrderBinding>(helper.itemView) ?: return
        binding.orderCode.text = item.orderCode ?: item.orderId
        binding.orderDate.text = item.orderDate?.let { orderDateText(it) } ?: ""
        binding.orderStatus.text = item.orderStatus ?: ""
        binding.orderTotal.text = orderPriceText(item.totalPrice, item.currency)
        binding.repeatOrder.setOnClickListener { repeatOrder(item) }
    }
}
