/*
 * Wraps a list of Data entries together with the reply's success, message and summary fields.
 */
package com.velvania.shopper.model.response

import com.google.gson.annotations.SerializedName
import com.velvania.shopper.model.MessageItem

data class ProductAttributesResponse(

	@SerializedName("data")
	val productAttributesData: List<Data>?,

	val message: List<MessageItem>?,

	val success: Boolean?,

	val summary: String?
)
