/*
 * The sort options of a product list, the selected one marked; a tap reports the option's id to
 * the delegate, which closes this screen. The close button only removes it.
 */
package com.velvania.shopper.app_modules.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.databinding.FragmentSortBinding
import com.velvania.shopper.databinding.ItemSortFragmentBinding
import com.velvania.shopper.model.data.SortModel
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.removeFragment

/**
 * Shows the sort options in a list and reports the tapped option's id through
 * SortFragmentDelegate. The adapter reads the fragment's sortItems and delegate directly. Each
 * row's tick comes from its SortModel's selected flag, and nothing here changes that flag.
 */
class SortFragment : Fragment() {

    companion object {
        fun newInstance(sortItems: ArrayList<SortModel>, delegate: SortFragmentDelegate): SortFragment {
            val fragment = SortFragment()
            // The options and the delegate are kept in fields, the list being the caller's own.
            fragment.sortItems = sortItems
            fragment.delegate = delegate
            return fragment
        }
    }

    /**
     * Empty unless newInstance sets it, and an empty list shows no rows.
     */
    private var sortItems: List<SortModel> = emptyList()
    /**
     * When this is null, taps do nothing, because the row handler uses a safe call.
     */
    private var delegate: SortFragmentDelegate? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSortBinding.inflate(inflater, container, false)
        // Closing this way sends nothing to the delegate.
        binding.closeButton.setOnClickListener { parentFragmentManager.removeFragment(this) }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // The list is read again on each bind and the adapter is never notified, so later changes
        // to it only show once rows rebind.
        binding.recyclerView.adapter = SortAdapter()
        return binding.root
    }

    private inner class SortAdapter : RecyclerView.Adapter<SortAdapter.Holder>() {
        inner class Holder(val binding: ItemSortFragmentBinding) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount() = sortItems.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemSortFragmentBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = sortItems[position]
            holder.binding.name.text = item.name
            // INVISIBLE rather than GONE keeps the icon's space, so names line up on selected and
            // unselected rows alike.
            holder.binding.selectedIcon.visibility = if (item.selected) View.VISIBLE else View.INVISIBLE
            holder.binding.selectedIcon.setColorFilter(ColorsAndBackgrounds.appMainColor)
            // The id is captured at bind time, so a recycled row reports the option it shows now.
            holder.binding.root.setOnClickListener { delegate?.selectedSort(item.id) }
        }
    }
}
