/*
 * Carries a cart total count and implements java.io.Serializable.
 */
package com.velvania.shopper.model.response

import java.io.Serializable

data class CartRemoveAllData(
    val cart_total_count: Int
) : Serializable
