/*
 * Pairs a cart count with a flag, true by default, for showing the go-to-cart dialog.
 */
package com.velvania.shopper.model.data

data class CartCountChangeData(
    val count: Double,
    val showGoCartDialog: Boolean = true,
) {
    override fun toString(): String {
        return "count -> $count" +
                "showGoCartDiaolog -> $showGoCartDialog"
    }
}
