/*
 * The comments of the product detail screen, one item_product_detail_comment row each: the writer's
 * name (left out when the writer hid it), the title, the text and the rate as stars.
 */
package com.velvania.shopper.app_modules.product_detail

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.databinding.ItemProductDetailCommentBinding
import com.velvania.shopper.model.data.CommentModel
import com.velvania.shopper.util.ColorsAndBackgrounds

/**
 * Binds a list of comments given at construction into rows; the adapter has no way to change that
 * list, so fresh comments come in through a new adapter, as the detail screen creates on each
 * response.
 */
class ProductDetailCommentAdapter(private val comments: List<CommentModel>) :
    RecyclerView.Adapter<ProductDetailCommentAdapter.CommentViewHolder>() {

    class CommentViewHolder(val binding: ItemProductDetailCommentBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = comments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CommentViewHolder(ItemProductDetailCommentBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        val comment = comments[position]
        val binding = holder.binding
        binding.commentName.text = comment.customerName
        // Only an explicit false hides the name; null shows it, and INVISIBLE keeps the row's
        // layout space.
        binding.commentName.visibility = if (comment.isNameDisplayed == false) View.INVISIBLE else View.VISIBLE
        binding.commentTitle.text = comment.title
        binding.commentText.text = comment.comment
        // The rate arrives as text: "4.5" gives 4.5 stars, while a null or unparsable rate gives
        // 0.
        binding.commentRate.rating = comment.rate?.toFloatOrNull() ?: 0f
        // The star tint is set on every bind from the app's comment colour.
        binding.commentRate.progressTintList = ColorStateList.valueOf(ColorsAndBackgrounds.commentStarColor)
    }
}
