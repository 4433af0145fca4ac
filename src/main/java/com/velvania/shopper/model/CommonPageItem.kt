/*
 * One row of a settings-driven page such as the basket: its type, title texts and the items
 * it shows (products or showcases); the limit texts belong to the cargo row.
 */
package com.velvania.shopper.model

data class CommonPageItem(
    val button_text: Translation<String>? = null,
    val type: String = "",
    val async: Int = 0,
    val online_status: Boolean = false,
    val min_purchase: Double = 0.0,
    var options: ArrayList<out Any> = arrayListOf(),
    val title: Translation<String>? = null,
    val description: Translation<String>? = null,
    val categories: ArrayList<String> = arrayListOf(),
    var is_header_visible: Boolean = false,
    val belowLimit: Translation<String>? = null,
    val overLimit: Translation<String>? = null
)
