/*
 * Lists the showcase sections of the product detail screen, each row holding a title and a
 * horizontal inner list of products. Each ProductDetailShowcaseModel is drawn in one of three
 * states: not ready shows a progress bar, ready with products shows the inner list, and ready with
 * no products collapses the row to zero size. Taps on an inner product are forwarded to
 * openProduct. When a row leaves the window, its inner list loses its adapter and layout manager,
 * and convert sets both again the next time that row is bound with products.
 */
package com.velvania.shopper.app_modules.product_detail

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvania.shopper.R
import com.velvania.shopper.custom_views.TypeFace
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.ProductDetailShowcaseModel
import com.velvania.shopper.util.Logger

class ProductDetailShowcaseParentAdapter(val items: ArrayList<ProductDetailShowcaseModel>, private val openProduct: (product: ProductItem) -> Unit) :
    BaseQuickAdapter<ProductDetailShowcaseModel, BaseViewHolder>(
        R.layout.item_product_detail_showcase_parent,
        items
    ) {
    private val TAG = ProductDetailShowcaseParentAdapter::class.java.simpleName

    override fun convert(helper: BaseViewHolder?, item: ProductDetailShowcaseModel?) {
        val container: LinearLayout? = helper?.getView(R.id.container)
        val titleTextView: TextView? = helper?.getView(R.id.title_text_view)
        val recyclerView: RecyclerView? = helper?.getView(R.id.recycler_view)
        val progressBar: ProgressBar? = helper?.getView(R.id.progress_bar)

        titleTextView?.typeface = TypeFace.semiBold
        titleTextView?.text = item?.title ?: ""

        // A null item counts as not ready and shows the progress bar.
        if (item != null && item.ready) {
            if (item.list.isNotEmpty()) {
                // Rows are recycled, so a row that was collapsed to 0 x 0 for an empty section
                // gets its full width and content height back here.
                val newHeight = LinearLayout.LayoutParams.WRAP_CONTENT
                val newWidth = LinearLayout.LayoutParams.MATCH_PARENT
                val layoutParams =
                    LinearLayout.LayoutParams(newWidth, newHeight)
                container?.layoutParams = layoutParams
                recyclerView?.visibility = View.VISIBLE
                progressBar?.visibility = View.GONE
                // A new inner adapter is built on every bind, and it wraps openProduct so that a
                // tap on an inner product reaches this adapter's caller.
                val adapter = ProductDetailShowcaseProductAdapter(item.list, openProduct = {
                    openProduct(it)
                })
                recyclerView?.apply {
                    setHasFixedSize(true)
                    layoutManager =
                        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    this.adapter = adapter
                }
                Logger.d(TAG, "İç recyclervew : $recyclerView")
            } else {
                recyclerView?.adapter = null
                Logger.d(TAG, "Ürün liste boş olduğu için gizlenecek.")
                // A ready but empty section gets 0 x 0 layout params so that its row takes no
                // space in the list.
                val layoutParams =
                    LinearLayout.LayoutParams(0, 0)
                container?.layoutParams = layoutParams
            }
        } else {
            // Clearing the adapter keeps a recycled row from showing another section's products
            // while this section is still loading.
            recyclerView?.adapter = null
            container?.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            recyclerView?.visibility = View.GONE
            progressBar?.visibility = View.VISIBLE
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // The inner list is only emptied here, not rebuilt; a later bind in the not ready or empty
        // state leaves it without a layout manager, since only the non-empty branch of convert
        // sets one.
        val innerRecyclerView: RecyclerView? = holder.getView(R.id.recycler_view)
        if (innerRecyclerView?.adapter != null) {
            innerRecyclerView.adapter = null
        }
        if (innerRecyclerView?.layoutManager != null) {
            innerRecyclerView.layoutManager = null
        }
    }
}
