/*
 * Every field is nullable and defaults to null; postalcode is typed Any?, so readers must cast it.
 */
package com.velvania.shopper.model.data

data class StateModel(
    val code: String? = null,
    val postalcode: Any? = null,
    val title: String? = null
)
