/*
 * Sorts search suggestions into product, category, brand and combined lists, all of one item type,
 * plus an optional message.
 */
package com.velvania.shopper.model.response

data class SearchSuggestionGroupsResponse(
    var products: List<SearchWordResponseItem.SearchProductModel>? = null,
    var categories: List<SearchWordResponseItem.SearchProductModel>? = null,
    var brands: List<SearchWordResponseItem.SearchProductModel>? = null,
    var combines: List<SearchWordResponseItem.SearchProductModel>? = null,
    var msg: String? = null
)
