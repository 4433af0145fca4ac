/*
 * Builds the query map for product requests and passes it to ApiClient.shared.getProducts,
 * returning that Single unchanged. Both methods start from Config.defaultParams, merge in the
 * caller's params, and add one flag.
 */
package com.velvania.shopper.app_modules.product_detail

import com.velvania.shopper.Config
import com.velvania.shopper.api.ApiClient
import com.velvania.shopper.model.response.ProductGalleryResponseItem
import io.reactivex.Single

class ProductRepository {

    fun getProductDetail(productId: String = "", params: HashMap<String, Any>): Single<ProductGalleryResponseItem> {
        val mutableMap = Config.defaultParams
        mutableMap.putAll(params)
        // Set after putAll, so this flag wins over any "fetch_product_detail" the caller passed.
        mutableMap["fetch_product_detail"] = true
        return ApiClient.shared.getProducts(productId = productId, params = mutableMap)
    }

    fun getProducts(productId: String = "", params: HashMap<String, Any>, noFilter: Boolean = true): Single<ProductGalleryResponseItem> {
        val mutableMap = Config.defaultParams
        // Set before putAll, so a caller-supplied "no_filter" overrides the noFilter argument.
        mutableMap["no_filter"] = noFilter
        mutableMap.putAll(params)

        // When "product_ids" is present, productId is replaced by an empty string, so the request
        // is driven by the ids in the map.
        return if (mutableMap.containsKey("product_ids")) {
            ApiClient.shared.getProducts(
                productId = "",
                params = mutableMap
            )
        } else
            ApiClient.shared.getProducts(
                productId = productId,
                params = mutableMap
            )
    }
}
