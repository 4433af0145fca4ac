/*
 * Holds search word results as two nullable lists of one parcelable item type.
 */
package com.velvania.shopper.model.response

import android.os.Parcelable
import com.velvania.shopper.model.enum_.SearchGroupType
import kotlinx.parcelize.Parcelize

class SearchWordResponseItem{
    var data: List<SearchProductModel>? = null

    /**
     * Unlike data, res is read-only and starts as null.
     */
    val res: List<SearchProductModel>? = null


    /**
     * Every field has a default, so a no-argument instance has empty strings and the history type.
     */
    @Parcelize
    data class SearchProductModel(
        val id: String = "",
        val image: String = "",
        val title: String = "",
        var type: SearchGroupType = SearchGroupType.USER_SEARCH_HISTORY,
        val url: String = "",
        val price_sell: String = "",
        val price_not_discounted: String = "",
    ): Parcelable
}
