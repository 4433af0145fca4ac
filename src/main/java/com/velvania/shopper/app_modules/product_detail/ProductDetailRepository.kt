/*
 * The product detail screen's requests besides the product itself: its comments, its option
 * groups and the products of its category, each a Single from ApiClient.shared over the default
 * params. The view counter (people viewing a product now) has no endpoint in the shop's services,
 * so it is counted in this process: a view adds 1, leaving adds -1, never below 0.
 */
package com.velvania.shopper.app_modules.product_detail

import com.velvania.shopper.Config
import com.velvania.shopper.api.ApiClient
import com.velvania.shopper.model.ProductGetResponse
import com.velvania.shopper.model.response.CommentResponseItem
import com.velvania.shopper.model.response.ProductAttributesResponse
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class ProductDetailRepository {

    companion object {
        private val viewCounts = HashMap<String, MutableStateFlow<Int>>()

        private fun countOf(productId: String) = synchronized(viewCounts) {
            viewCounts.getOrPut(productId) { MutableStateFlow(0) }
        }
    }

    fun getComments(productId: String): Single<CommentResponseItem> {
        val params = Config.getDefaultParams()
        params["ProductId"] = productId
        return ApiClient.shared.getComments(params)
    }

    fun productAttributes(productId: String): Single<ProductAttributesResponse> =
        ApiClient.shared.productAttributes(productId, Config.getDefaultParams())

    fun productGet(categoryId: String): Single<ProductGetResponse> {
        val params = Config.getDefaultParams()
        params["category_id"] = categoryId
        return ApiClient.shared.productGet(params)
    }

    fun viewsCounter(productId: String, action: Int) {
        val count = countOf(productId)
        synchronized(count) { count.value = (count.value + action).coerceAtLeast(0) }
    }

    fun getViewCount(productId: String): Flow<Int> = countOf(productId)
}
