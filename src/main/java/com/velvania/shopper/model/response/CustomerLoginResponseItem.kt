package com.velvania.shopper.model.response

class CustomerLoginResponseItem(val data: List<Data>? = null) : BaseResponse() {
    /** url: the checkout page the customer is signed in to. */
    data class Data(val url: String? = null)
}
