/*
 * The rows of the country picker: each country's name; a tap reports its code and position.
 */
package com.velvania.shopper.app_modules.profile

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.databinding.ItemCountryRegionBinding
import com.velvania.shopper.model.data.CountryModel

/**
 * Entries may be null; a null country shows no name and reports an empty code.
 */
class CountryAndRegionAdapter(
    private val list: MutableList<CountryModel?>,
    private val listener: CountryClickListener
) : RecyclerView.Adapter<CountryAndRegionAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemCountryRegionBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemCountryRegionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val country = list[position]
        holder.binding.countryName.text = country?.title
        holder.binding.root.setOnClickListener {
            // The position is read when the row is tapped, not when it is bound, so it stays
            // correct after items move; it is NO_POSITION (-1) if the holder is no longer bound.
            listener.onCountryClicked(country?.code ?: "", holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount() = list.size
}
