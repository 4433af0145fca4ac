package com.velvania.shopper.model.response

/** A content page: its title and HTML. */
class ContentHtmlResponse(val data: Content? = null) : BaseResponse() {
    data class Content(val id: String? = null, val title: String? = null, val content: String? = null)
}
