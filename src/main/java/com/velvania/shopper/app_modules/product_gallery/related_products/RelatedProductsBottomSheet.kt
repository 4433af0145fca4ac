/*
 * The products related to a list row (its related_products_ids1), shown in a bottom sheet over
 * the list: they are fetched by their ids through ProductRepository (product/find with product_ids)
 * and shown as product cards; a tapped card opens its detail.
 */
package com.velvania.shopper.app_modules.product_gallery.related_products

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velvania.shopper.R
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.app_modules.product_detail.ProductDetailActivity
import com.velvania.shopper.app_modules.product_detail.ProductDetailShowcaseProductAdapter
import com.velvania.shopper.app_modules.product_detail.ProductRepository
import com.velvania.shopper.databinding.FragmentRelatedProductsBottomSheetBinding
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The sheet keeps its inputs in the arguments bundle and loads once each time its view is created;
 * `products` is the same list the adapter reads, so filling it in place and notifying is all it
 * takes to show the results.
 */
class RelatedProductsBottomSheet : BottomSheetDialogFragment() {

    companion object {
        /**
         * The ids are stored as given; a null count later adds neither a title suffix nor a page
         * size, and both values are kept in the bundle so they survive the fragment being
         * recreated.
         */
        fun newInstance(relatedProductIds: String, relatedProductCount: String?): RelatedProductsBottomSheet {
            val fragment = RelatedProductsBottomSheet()
            fragment.arguments = Bundle().apply {
                putString("related_product_ids", relatedProductIds)
                putString("related_product_count", relatedProductCount)
            }
            return fragment
        }
    }

    private val TAG = RelatedProductsBottomSheet::class.java.simpleName
    /**
     * Every use goes through a null check, so a callback that arrives when there is no view
     * changes nothing.
     */
    private var binding: FragmentRelatedProductsBottomSheetBinding? = null
    /**
     * This list must be changed in place and never swapped for a new one, because the adapter
     * holds this exact instance.
     */
    private val products = ArrayList<ProductItem>()
    /**
     * Kept so onDestroyView can stop the fetch.
     */
    private var request: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentRelatedProductsBottomSheetBinding.inflate(inflater, container, false)
        // If the ids are missing, an empty string is still sent as product_ids.
        val ids = arguments?.getString("related_product_ids").orEmpty()
        val count = arguments?.getString("related_product_count")
        // A count of "4" gives the related_products text followed by " (4)"; a null count adds
        // nothing.
        binding?.title?.text = getString(R.string.related_products) + (count?.let { " ($it)" } ?: "")
        val adapter = ProductDetailShowcaseProductAdapter(products, { openProduct(it) }, isHorizontal = false)
        binding?.recyclerView?.layoutManager = GridLayoutManager(context, 2)
        binding?.recyclerView?.adapter = adapter

        val params = HashMap<String, Any>()
        params["product_ids"] = ids
        // A count that does not parse as a number, such as "abc", or a null count sends no perpage
        // at all.
        count?.toIntOrNull()?.let { params["perpage"] = it }
        // The request runs on the io scheduler, and both handlers run on the main thread, where
        // the adapter and the views may be touched.
        request = ProductRepository().getProducts("", params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                binding?.progressBar?.visibility = View.GONE
                // Clearing first makes each response replace the list instead of adding to it;
                // null data gives an empty list.
                products.clear()
                products.addAll(response.data.orEmpty())
                adapter.notifyDataSetChanged()
            }, {
                // On failure the spinner stops and the list stays as it was; the error is only
                // logged.
                binding?.progressBar?.visibility = View.GONE
                Logger.c(TAG, "related products failed : " + it.message)
            })
        return binding?.root
    }

    /**
     * Nothing happens when the sheet has no context or when intentData returns no intent.
     */
    private fun openProduct(product: ProductItem) {
        context?.let { ctx ->
            ProductDetailActivity.intentData(ctx, product.id, PreviousPage.productList)?.let { startActivity(it) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fetch is disposed before the binding is dropped, so neither handler runs once the
        // view is gone.
        request?.dispose()
        binding = null
    }
}
