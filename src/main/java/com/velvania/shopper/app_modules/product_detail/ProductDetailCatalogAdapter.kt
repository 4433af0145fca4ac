/*
 * Lists option groups on the product detail screen, one row per Data entry. A row shows its group
 * name in bold only when at least one of its options carries a product_id. Each row also nests a
 * ProductDetailOptionsAdapter for that group's options, and clicks from it pass their Int up to
 * onItemClick.
 */
package com.velvania.shopper.app_modules.product_detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.custom_views.TypeFace
import com.velvania.shopper.databinding.ProductDetailCatalogRowItemBinding
import com.velvania.shopper.model.response.Data
import com.velvania.shopper.model.response.Option
import com.velvania.shopper.util.extensions.gone
import com.velvania.shopper.util.extensions.show

class ProductDetailCatalogAdapter(
    private var list: List<Data>?,
    private val onItemClick: ((Int) -> Unit)
) :
    RecyclerView.Adapter<ProductDetailCatalogAdapter.CatalogViewHolder>() {

    /**
     * A null list counts as zero rows, so onBindViewHolder is never called with a null list.
     */
    override fun getItemCount() = list?.size ?: 0

    class CatalogViewHolder(val binding: ProductDetailCatalogRowItemBinding) :
        RecyclerView.ViewHolder(binding.root)


    /**
     * Returns true at the first non-null option with a non-null product_id, and false for a null
     * or empty list. For example, [null, option without product_id, option with product_id 7]
     * gives true at the third entry.
     */
    fun hasValidProductID(
        options: List<Option?>?,
    ): Boolean {
        options?.forEach { option ->
            if (option?.product_id != null) {
                return true
            }
        }
        return false
    }


    override fun onBindViewHolder(
        holder: CatalogViewHolder,
        position: Int
    ) {
        val data = list?.get(position)
        val binding = holder.binding
        if (hasValidProductID(data?.options)) {
            binding.productDetailCatalogTV.show()
            binding.productDetailCatalogTV.text = data?.group_name
            binding.productDetailCatalogTV.typeface = TypeFace.getBold()
        } else
            binding.productDetailCatalogTV.gone()


        // A new nested adapter is built on every bind, so a recycled row always shows the options
        // of its current group. A null group_view is passed as an empty string.
        binding.productDetailCatalogRV.adapter = ProductDetailOptionsAdapter(
            list = data?.options,
            groupView = data?.group_view.orEmpty()
        ) {
            onItemClick.invoke(it)
        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CatalogViewHolder {
        val binding = ProductDetailCatalogRowItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CatalogViewHolder(binding)
    }
}
