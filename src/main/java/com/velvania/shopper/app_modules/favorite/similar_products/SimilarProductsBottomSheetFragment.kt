/*
 * A bottom sheet with the first products of a category (product/find with the category), opened
 * from a favourite's "similar products" menu item. Tapping a product opens its detail page; "see
 * all" hands the category to seeAll, which opens the full product list, and closes the sheet.
 */
package com.velvania.shopper.app_modules.favorite.similar_products

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velvania.shopper.Config
import com.velvania.shopper.R
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.app_modules.product_detail.ProductDetailActivity
import com.velvania.shopper.databinding.FragmentSimilarProductsBottomSheetBinding
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.Result
import com.velvania.shopper.util.addVat
import com.velvania.shopper.util.fetchServiceWithErrorHandling
import com.velvania.shopper.util.loadUrl
import com.velvania.shopper.util.preparePriceText
import com.velvania.shopper.util.toVisible

class SimilarProductsBottomSheetFragment : BottomSheetDialogFragment() {

    companion object {
        private const val SIMILAR_PRODUCT_COUNT = 10

        fun newInstance(categoryId: String, seeAll: (String?) -> Unit) =
            SimilarProductsBottomSheetFragment().apply {
                arguments = Bundle().apply { putString("category_id", categoryId) }
                this.seeAll = seeAll
            }
    }

    private var seeAll: ((String?) -> Unit)? = null
    private var binding: FragmentSimilarProductsBottomSheetBinding? = null
    private val products = ArrayList<ProductItem>()
    private val adapter = SimilarProductsAdapter(products)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val categoryId = arguments?.getString("category_id").orEmpty()
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_similar_products_bottom_sheet, container, false)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter
        adapter.setOnItemChildClickListener { _, _, position ->
            val intent = ProductDetailActivity.intentData(requireContext(), products[position].id, PreviousPage.favorites)
            intent?.let { startActivity(it) }
        }
        binding?.seeAllButton?.setOnClickListener {
            seeAll?.invoke(categoryId)
            dismiss()
        }
        loadProducts(categoryId)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun loadProducts(categoryId: String) {
        binding?.progressBar?.visibility = View.VISIBLE
        val params = Config.getDefaultParams()
        params["pg"] = 1
        params["perpage"] = SIMILAR_PRODUCT_COUNT
        params["category"] = categoryId

        VelvaniaService.on().productGallery(params).fetchServiceWithErrorHandling { result ->
            val binding = binding ?: return@fetchServiceWithErrorHandling
            binding.progressBar.visibility = View.GONE
            products.clear()
            if (result is Result.Success) {
                products.addAll(result.data.data.orEmpty())
            }
            adapter.notifyDataSetChanged()
            binding.emptyTextView.visibility = products.isEmpty().toVisible()
            binding.seeAllButton.visibility = products.isNotEmpty().toVisible()
        }
    }

    private class SimilarProductsAdapter(list: List<ProductItem>) :
        BaseQuickAdapter<ProductItem, BaseViewHolder>(R.layout.item_similar_product, list) {
        override fun convert(helper: BaseViewHolder, item: ProductItem) {
            val context = helper.itemView.context
            val displayVat = item.display_vat == "1"
            helper.itemView.findViewById<ImageView>(R.id.similar_product_image).loadUrl(item.image?.small)
            helper.itemView.findViewById<TextView>(R.id.similar_product_title).text = item.title
            helper.itemView.findViewById<TextView>(R.id.similar_product_price).text =
                (if (displayVat) item.price_sell.addVat(item.vat) else item.price_sell)
                    .preparePriceText(item.target_currency, !displayVat, context)
            helper.addOnClickListener(R.id.similar_product_row)
        }
    }
}
