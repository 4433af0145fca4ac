/*
 * Holds nullable title-bar fields that all default to null, so any subset may be supplied.
 */
package com.velvania.shopper.model

data class ProductDetailTitleBarModel(
    val body: Translation<String>? = null,
    val displayKey: String? = null,
    val requestKey: String? = null,
    val requestValue: String? = null,
    val clickable: Boolean? = null,
    val groupId: String? = null
)
