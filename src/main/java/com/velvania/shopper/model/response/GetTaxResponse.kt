/*
 * Pairs a success flag and summary with string data and Message entries.
 */
package com.velvania.shopper.model.response

data class GetTaxResponse(
    val data: List<String>,
    val message: List<Message>,
    val success: Boolean,
    val summary: String
)
