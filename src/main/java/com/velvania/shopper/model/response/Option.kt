/*
 * Describes one product option; every field may be null, and only selected can be reassigned.
 */
package com.velvania.shopper.model.response

data class Option(
    val group_id: String?,
    val id: String?,
    val in_stock: Boolean?,
    val name: String?,
    val option_code: String?,
    val product_id:Int?,
    val image_url:String?,
    var selected: Boolean?,

)
