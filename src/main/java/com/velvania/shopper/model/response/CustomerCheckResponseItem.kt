package com.velvania.shopper.model.response

/** The answer of a sign-in or sign-in check: the member; birthdate is in epoch seconds. */
class CustomerCheckResponseItem(val data: List<DataBean>? = null) : BaseResponse() {
    data class DataBean(
        val id: String? = null,
        val name: String? = null,
        val surname: String? = null,
        val email: String? = null,
        val birthdate: Long? = null,
        val kvkk: Int? = null,
        val kvkk_approval_time: Long = 0,
        val mobile_token: String? = null,
        val customer_hash: String? = null,
        val customer_hash_end_time: Long? = null
    )
}
