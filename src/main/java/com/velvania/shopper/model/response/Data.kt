/*
 * Option group fields and its option list, all of them nullable.
 */
package com.velvania.shopper.model.response

data class Data(
    val group_id: String?,
    val group_name: String?,
    val group_type: String?,
    val group_view: String?,
    val options: List<Option>?
)
