/*
 * A message record that adds an id, a subid and an index; its error fields are untyped.
 */
package com.velvania.shopper.model

data class MessageX(
    val code: String?,
    val errorField: List<Any>?,
    val id: String?,
    val index: Int?,
    val subid: String?,
    val text: List<String>?,
    val type: Int?
)
