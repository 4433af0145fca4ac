/*
 * Maps one price or stock alarm from JSON, with each wire key bound to a property by its
 * serialized name. The flag fields such as VatIncluded and IsMailSend arrive as strings, not
 * booleans, so callers must compare their text.
 */
package com.velvania.shopper.model.data

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so keys missing from the JSON stay null. A
 * Kotlin class whose parameters all have defaults also gets a no-argument constructor.
 */
data class AlarmEntity(
    @SerializedName("AlarmId")
    val alarmId: String? = null,
    @SerializedName("ProductId")
    val productId: String? = null,
    @SerializedName("SubProductId")
    val subProductId: String? = null,
    @SerializedName("CustomerId")
    val customerId: String? = null,
    @SerializedName("CurrentPrice")
    val currentPrice: Double? = null,
    @SerializedName("AlarmPrice")
    val alarmPrice: Double? = null,
    @SerializedName("Currency")
    val currency: String? = null,
    @SerializedName("VatIncluded")
    val vatIncluded: String? = null,
    @SerializedName("AlarmDay")
    val alarmDay: Int? = null,
    @SerializedName("RecordTime")
    val recordTime: Long? = null,
    @SerializedName("AlarmType")
    val alarmType: String? = null,
    @SerializedName("StockLimit")
    val stockLimit: Int? = null,
    @SerializedName("IsMailSend")
    val isMailSend: String? = null,
    @SerializedName("IsSmsSend")
    val isSmsSend: String? = null,
    @SerializedName("IsMobilePushSend")
    val isMobilePushSend: String? = null,
    @SerializedName("IsWebPushSend")
    val isWebPushSend: String? = null,
    @SerializedName("RemainingDay")
    val remainingDay: Int? = null,
    @SerializedName("ProductData")
    val productData: ProductDataItem? = null
)
