/*
 * Mutable record of customer, order, amount and time fields, every one nullable and defaulting to
 * null.
 */
package com.velvania.shopper.model.data

import com.google.gson.annotations.SerializedName

/**
 * Since every parameter has a default, it can be built empty and filled in later.
 */
data class PointsModel (
    var PointId: Int? = null,
    var CustomerId: Int? = null,
    var CustomerName: String? = null,
    var Company: String? = null,
    var RecordTime: Long? = null,
    var Description: String? = null,
    var Receivable: Int? = null,
    var ReceivableOrj: Int? = null,
    var Debt: Int? = null,
    var DebtOrj: Int? = null,
    @SerializedName("OrderId")
    var orderId: Int? = null,
    @SerializedName("Type")
    var type: String? = null,
    var UpdateTime: Long? = null
)
