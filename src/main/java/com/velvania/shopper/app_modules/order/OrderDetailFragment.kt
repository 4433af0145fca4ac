/*
 * One order's detail, opened from the orders screen: its code, date, status and total, and one
 * item_order_product row per line of the order (name, variant, count and price).
 */
package com.velvania.shopper.app_modules.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.R
import com.velvania.shopper.databinding.FragmentOrderDetailBinding
import com.velvania.shopper.databinding.ItemOrderProductBinding
import com.velvania.shopper.model.OrderDetailItem
import com.velvania.shopper.model.OrderItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OrderDetailFragment : Fragment() {

    companion object {
        fun newInstance(order: OrderItem) = OrderDetailFragment().apply {
            // The order travels whole as a Serializable argument, so the screen can be rebuilt
            // from its arguments without another request.
            arguments = Bundle().apply { putSerializable("order", order) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<FragmentOrderDetailBinding>(inflater, R.layout.fragment_order_detail, container, false)
        // Only newInstance puts the order in the arguments; a fragment made any other way has
        // nothing under "order" and this cast throws.
        val order = arguments?.getSerializable("order") as OrderItem
        // Falls back to the order id when the order has no code; the date, given in epoch seconds,
        // is left empty when missing.
        binding.orderCode.text = order.orderCode ?: order.orderId
        binding.orderDate.text = order.orderDate?.let { orderDateText(it) } ?: ""
        binding.orderStatus.text = order.orderStatus ?: ""
        binding.orderTotal.text = orderPriceText(order.totalPrice, order.currency)
        binding.orderProducts.layoutManager = LinearLayoutManager(context)
        // A missing line list shows no rows, and every line is priced in the order's own currency.
        binding.orderProducts.adapter = LinesAdapter(order.orderDetails ?: arrayListOf(), order.currency)
        return binding.root
    }

    /**
     * Gets its fixed list once at creation, so it needs no change notifications.
     */
    private class LinesAdapter(private val lines: List<OrderDetailItem>, private val currency: String?) :
        RecyclerView.Adapter<LinesAdapter.LineVH>() {

        class LineVH(val binding: ItemOrderProductBinding) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount() = lines.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            LineVH(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_order_product, parent, false))

        override fun onBindViewHolder(holder: LineVH, position: Int) {
            val line = lines[position]
            holder.binding.productName.text = line.productName ?: line.productId
            holder.binding.variantName.text = line.variantName ?: ""
            // The count is truncated to a whole number: 2.0 shows as "x 2", 1.9 as "x 1", and no
            // count as "x 0".
            holder.binding.quantity.text = "x ${line.quantity?.toInt() ?: 0}"
            holder.binding.price.text = orderPriceText(line.price, currency)
        }
    }
}

/** An order date in epoch seconds as day.month.year. */
internal fun orderDateText(seconds: Long): String = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(seconds * 1000))

/**
 * Two decimals in the device locale, then the currency: 12.5 with "TL" gives "12.50 TL" in an
 * English locale and "12,50 TL" in a Turkish one; a missing value counts as 0.0.
 */
internal fun orderPriceText(value: Double?, currency: String?) = String.format(Locale.getDefault(), "%.2f %s", value ?: 0.0, currency ?: "")
