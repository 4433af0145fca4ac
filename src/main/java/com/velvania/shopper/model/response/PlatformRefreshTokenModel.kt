/*
 * Token refresh reply; every field is nullable, so any may be absent.
 */
package com.velvania.shopper.model.response

data class PlatformRefreshTokenModel(
    val data: RefreshTokenData?,
    val message: List<Any>?,
    val success: Boolean?,
    val summary: String?
)
