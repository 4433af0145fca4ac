/*
 * Carries address field definitions alongside a success flag and message list, each left null when
 * absent.
 */
package com.velvania.shopper.model.response

import com.velvania.shopper.model.MessageItem
import com.velvania.shopper.model.data.AddressFieldModel

data class GetAddressFieldsResponse(
    val success: Boolean? = null,
    val data: List<AddressFieldModel>? = null,
    val message: List<MessageItem>? = null
)
