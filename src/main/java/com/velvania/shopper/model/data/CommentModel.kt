package com.velvania.shopper.model.data

import com.google.gson.annotations.SerializedName

/** A comment on a product; rate is 1 to 5 and recordTime is in epoch seconds. */
data class CommentModel(
    @SerializedName("CommentId") val commentId: String? = null,
    @SerializedName("CustomerName") val customerName: String? = null,
    @SerializedName("Title") val title: String? = null,
    @SerializedName("Comment") val comment: String? = null,
    @SerializedName("Rate") val rate: String? = null,
    @SerializedName("IsNameDisplayed") val isNameDisplayed: Boolean? = null,
    @SerializedName("RecordTime") val recordTime: Long? = null
)
