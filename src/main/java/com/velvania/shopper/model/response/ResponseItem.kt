package com.velvania.shopper.model.response

/** The answer of auth/login: the web-service token. */
class ResponseItem(val data: List<Token>? = null) : BaseResponse() {
    data class Token(val token: String? = null, val expire: Long? = null)
}
