package com.velvania.shopper.model.response

/** The signed-in customer's information; kvkk is "1" when the customer approved the KVKK text. */
class GetCustomerInformationResponse(val data: List<Customer>? = null) : BaseResponse() {
    data class Customer(
        val id: String? = null,
        val name: String? = null,
        val surname: String? = null,
        val email: String? = null,
        val phone: String? = null,
        val gender: String? = null,
        val birthdate: Long? = null,
        val kvkk: String? = null
    )
}
