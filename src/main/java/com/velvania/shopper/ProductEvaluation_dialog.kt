/*
 * The rating prompt after a delivered order: lists the order's products; a tap opens the comment
 * screen for that product. Once answered or closed, the marker CustomerValues.productEvaluationForVisible
 * holds the product id of a single-product order ("0" for others), so the same order is not offered again.
 */
package com.velvania.shopper

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.velvania.shopper.app_modules.product_comment.ProductSendCommentActivity
import com.velvania.shopper.model.OrderItem

class ProductEvaluation_dialog(activity: Activity, order: OrderItem, onClose: (() -> Unit)?) {
    init {
        val products = order.orderDetails.orEmpty()
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.product_evaluation_title, order.orderCode ?: order.orderId))
            .setItems(products.map { it.productName ?: "" }.toTypedArray()) { _, which ->
                activity.startActivity(Intent(activity, ProductSendCommentActivity::class.java)
                    .putExtra("product_id", products[which].productId)
                    .putExtra("product_name", products[which].productName))
            }
            .setNegativeButton(R.string.close, null)
            .setOnDismissListener {
                CustomerValues.productEvaluationForVisible = if (products.size == 1) products[0].productId ?: "0" else "0"
                onClose?.invoke()
            }
            .show()
    }
}
