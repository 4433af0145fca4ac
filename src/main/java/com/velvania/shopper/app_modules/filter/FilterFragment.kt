/*
 * The filter groups of a product list (category, brand, stock ...) with their options as check
 * rows, and a price range in the list's currency. Choices are made on copies, so closing leaves
 * the list's groups as they were. Apply reports to the delegate the request filters: those the
 * list was opened with, each group's chosen option ids joined with commas in place of its own
 * key, and price_min / price_max when given; each chosen option goes to the analytics as a filter.
 */
package com.velvania.shopper.app_modules.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.databinding.FragmentFilterBinding
import com.velvania.shopper.databinding.ItemFilterDetailBinding
import com.velvania.shopper.model.FilterItem
import com.velvania.shopper.util.ColorsAndBackgrounds

class FilterFragment : Fragment() {

    companion object {
        fun newInstance(
            filterMap: HashMap<String, Any>,
            firstFilterMap: HashMap<String, Any>,
            filterItems: ArrayList<FilterItem>,
            currency: String,
            delegate: FilterFragmentDelegate,
        ): FilterFragment {
            val fragment = FilterFragment()
            fragment.filterMap = HashMap(filterMap)
            fragment.firstFilterMap = HashMap(firstFilterMap)
            fragment.items = filterItems.map { it.copy(list = it.list?.map { option -> option.copy() }) }
            fragment.currency = currency
            fragment.delegate = delegate
            return fragment
        }

        /**
         * The request filters for the chosen options: firstFilterMap, with each group that has a
         * chosen option set to their ids, such as brand=acme,zeta. A group without a choice keeps
         * the value it was opened with, if any.
         */
        fun requestFilters(firstFilterMap: Map<String, Any>, items: List<FilterItem>): HashMap<String, Any> {
            val map = HashMap(firstFilterMap)
            items.forEach { group ->
                val chosen = group.list.orEmpty().filter { it.selected == "1" }.mapNotNull { it.id }
                if (group.id != null && chosen.isNotEmpty()) map[group.id] = chosen.joinToString(",")
            }
            return map
        }
    }

    private var filterMap = HashMap<String, Any>()
    private var firstFilterMap = HashMap<String, Any>()
    private var items: List<FilterItem> = emptyList()
    private var currency = ""
    private var delegate: FilterFragmentDelegate? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentFilterBinding.inflate(inflater, container, false)
        val adapter = OptionAdapter()
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        binding.priceMin.setText(filterMap["price_min"]?.toString().orEmpty())
        binding.priceMax.setText(filterMap["price_max"]?.toString().orEmpty())
        binding.currencyText.text = currency
        binding.applyButton.setBackgroundColor(ColorsAndBackgrounds.appMainColor)
        binding.closeButton.setOnClickListener { delegate?.closedWithoutFilter() }
        binding.clearButton.setOnClickListener {
            items.forEach { group -> group.list?.forEach { it.selected = "0" } }
            binding.priceMin.setText("")
            binding.priceMax.setText("")
            adapter.notifyDataSetChanged()
        }
        binding.applyButton.setOnClickListener {
            val map = requestFilters(firstFilterMap, items)
            binding.priceMin.text.toString().trim().takeIf { it.isNotEmpty() }?.let { map["price_min"] = it }
            binding.priceMax.text.toString().trim().takeIf { it.isNotEmpty() }?.let { map["price_max"] = it }
            items.forEach { group ->
                group.list.orEmpty().filter { it.selected == "1" }
                    .forEach { AnalyticsFunctions.filter(AnalyticsFunctions.FilterAnalyticData(group.id.orEmpty(), it.id.orEmpty())) }
            }
            delegate?.filtered(map, items)
        }
        return binding.root
    }

    /** One row per group title and per option, in order. */
    private inner class OptionAdapter : RecyclerView.Adapter<OptionAdapter.Holder>() {
        inner class Holder(val binding: ItemFilterDetailBinding) : RecyclerView.ViewHolder(binding.root)

        private val rows: List<Pair<FilterItem, FilterItem?>>
            get() = items.flatMap { group -> listOf(group to null) + group.list.orEmpty().map { group to it } }

        override fun getItemCount() = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemFilterDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val (group, option) = rows[position]
            holder.binding.groupName.visibility = if (option == null) View.VISIBLE else View.GONE
            holder.binding.checkBox.visibility = if (option == null) View.GONE else View.VISIBLE
            holder.binding.groupName.text = group.name
            holder.binding.checkBox.setOnCheckedChangeListener(null)
            holder.binding.checkBox.text = option?.let { if (it.count != null) "${it.name} (${it.count})" else it.name }
            holder.binding.checkBox.isChecked = option?.selected == "1"
            holder.binding.checkBox.setOnCheckedChangeListener { _, checked -> option?.selected = if (checked) "1" else "0" }
        }
    }
}
