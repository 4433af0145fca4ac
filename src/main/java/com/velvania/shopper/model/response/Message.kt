/*
 * One GetTaxResponse message with identifiers, code, type, index, text lines and error fields.
 */
package com.velvania.shopper.model.response

data class Message(
    val code: String,
    val errorField: List<Any>,
    val id: String,
    val index: Int,
    val subid: String,
    val text: List<String>,
    val type: Int
)
