/*
 * Stores an image's URLs in three sizes, its title and variant ids read from snake_case JSON keys,
 * and picks the URL that matches a globally configured size.
 */
package com.velvania.shopper.model

import com.google.gson.annotations.SerializedName
import com.velvania.shopper.InitConstants
import com.velvania.shopper.model.enum_.ImageSizeType
import java.io.Serializable

data class ProductImageItem(
    var small: String? = null,
    var medium: String? = null,
    var big: String? = null,
    val title: String? = null,
    @SerializedName("variant_id")
    val variantId: String? = null,
    @SerializedName("variant_type_id")
    val variantTypeId: String? = null
) : Serializable {
    fun getDefaultImageSizeDetail() : String{
        // An unlisted size setting falls back to big, and a missing URL yields an empty string.
        return when(InitConstants.imageSizeDetail){
            ImageSizeType.small -> small
            ImageSizeType.medium -> medium
            ImageSizeType.big -> big
            else -> big
        } ?: ""
    }

    fun getDefaultImageSizeList() : String{
        // Unlike the detail view, an unlisted setting here falls back to medium.
        return when(InitConstants.imageSizeList){
            ImageSizeType.small -> small
            ImageSizeType.medium -> medium
            ImageSizeType.big -> big
            else -> medium
        } ?: ""
    }
}
