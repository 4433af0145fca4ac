package com.velvania.shopper.model.response

/** The answer of a cart change, with the number of products now in the cart. */
class AddToCardResponseItem(val data: Data? = null) : BaseResponse() {
    data class Data(val totalRecordCount: Double? = null, val cart_total_count: Double? = null)
}
