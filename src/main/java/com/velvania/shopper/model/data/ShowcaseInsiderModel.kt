/*
 * Immutable shape whose fields are all nullable; data defaults to an empty list, the others to
 * null.
 */
package com.velvania.shopper.model.data

data class ShowcaseInsiderModel(
    val success: Boolean? = null,
    val total: Int? = null,
    val types: Types? = null,
    val data: List<Data>? = listOf()
)
