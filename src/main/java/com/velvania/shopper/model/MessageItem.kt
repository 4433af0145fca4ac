/*
 * Carries one message: a nullable type, code, text lines and error fields.
 */
package com.velvania.shopper.model

data class MessageItem(
    val type: Int?,
    val code: String?,
    val text: List<String>?,
    val errorField: List<String>?
)
