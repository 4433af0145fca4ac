package com.velvania.shopper.model.response

/** The answer of category/tree/{parent_id}: the categories under the parent. */
class CategoriesResponse(val data: List<Category>? = null) : BaseResponse() {
    data class Category(val id: String? = null, val title: String? = null, val child_count: Int = 0, val product_count: Int = 0)
}
