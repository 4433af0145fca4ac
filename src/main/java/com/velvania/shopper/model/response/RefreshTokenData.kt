/*
 * Carries the customer hash and its end time as a Long.
 */
package com.velvania.shopper.model.response

data class RefreshTokenData(
    val customer_hash: String?,
    val customer_hash_end_time: Long?
)
