/*
 * Wraps one nullable Double under the property name TRY.
 */
package com.velvania.shopper.model.data

data class Price(
    val TRY: Double?
)
