/*
 * The favourites list. It shows productItemFiltered: the fragment's list itself (shared by
 * reference, so a reload shows at once) until a search narrows it to the products whose title,
 * brand or code contain the query. Row taps on the card, the add-to-cart button and the two
 * variant selectors go to the OnItemChildClickListener with the row's filtered position; the
 * overflow button calls openMenu and, for a product out of stock, the similar-products button
 * calls seeAll with its category.
 */
package com.velvania.shopper.app_modules.favorite

import android.view.View
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.R
import com.velvania.shopper.databinding.ItemFavoriteBinding
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.util.addVat
import com.velvania.shopper.util.loadUrl
import com.velvania.shopper.util.preparePriceText
import com.velvania.shopper.util.toVisible

class FavoritesAdapter(
    val items: MutableList<ProductItem>,
    private val openMenu: (View, ProductItem, Int) -> Unit,
    private val seeAll: (String?) -> Unit
) : BaseQuickAdapter<ProductItem, BaseViewHolder>(R.layout.item_favorite, items), Filterable {

    var productItemFiltered: MutableList<ProductItem> = items

    override fun convert(helper: BaseViewHolder, item: ProductItem) {
        // A recycled or rebound row already holds its binding (its layout tag is gone by then).
        val binding = DataBindingUtil.bind<ItemFavoriteBinding>(helper.itemView)!!
        val context = helper.itemView.context

        binding.productImageView.loadUrl(item.image?.small)
        binding.productTitleTextView.text = item.title
        binding.productBrandTextView.text = item.brand
        binding.productBrandTextView.visibility = item.brand.isNotEmpty().toVisible()

        // The price of the picked variant once a sheet has set it, else the product's own price.
        val displayVat = item.display_vat == "1" ||
                ApplicationsManager.appConfig().appName == ApplicationsManager.AppName.VipBrands
        binding.productPriceTextView.text = item.currentProductPrice
            ?: (if (displayVat) item.price_sell.addVat(item.vat) else item.price_sell)
                .preparePriceText(item.target_currency, !displayVat, context)

        binding.stockStatusTextView.text = item.stockStatusText
            ?: if (item.in_stock) "" else context.getString(R.string.out_stock)
        binding.stockStatusTextView.visibility = (!binding.stockStatusTextView.text.isNullOrEmpty()).toVisible()

        val hasVariant = item.has_variant == "1" && !item.variants.isNullOrEmpty()
        binding.selectFirstVariantLinearLayout.visibility = hasVariant.toVisible()
        binding.firstVariantTitleTextView.text = item.variant_feature1_title ?: ""
        binding.firstVariantTextView.text =
            item.selectedFirstVariantItem ?: context.getString(R.string.select_variant)
        binding.selectSecondVariantLinearLayout.visibility =
            (hasVariant && !item.variant_feature2_title.isNullOrEmpty() &&
                    item.secondVariantVisibility == View.VISIBLE).toVisible()
        binding.secondVariantTitleTextView.text = item.variant_feature2_title ?: ""
        binding.secondVariantTextView.text =
            item.selectedSecondVariantItem ?: context.getString(R.string.select_variant)

        binding.similarProductsButton.visibility = (!item.in_stock).toVisible()
        binding.similarProductsButton.setOnClickListener { seeAll(item.category_id) }
        binding.moreImageView.setOnClickListener { openMenu(it, item, helper.adapterPosition) }

        helper.addOnClickListener(
            R.id.cardview,
            R.id.add_to_cart_material_button,
            R.id.select_first_variant_linear_layout,
            R.id.select_second_variant_linear_layout
        )
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val query = constraint?.toString()?.trim().orEmpty()
            val filtered = if (query.isEmpty()) {
                items
            } else {
                items.filter {
                    it.title.contains(query, true) || it.brand.contains(query, true) ||
                            it.product_code?.contains(query, true) == true
                }.toMutableList()
            }
            return FilterResults().apply {
                values = filtered
                count = filtered.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            productItemFiltered = results?.values as? MutableList<ProductItem> ?: items
            mData = productItemFiltered
            notifyDataSetChanged()
        }
    }
}
