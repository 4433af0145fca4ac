package com.velvania.shopper.model

/**
 * A sort or filter group of a product list (id and name), whose list holds its options; an
 * option's selected is "1" when it is active.
 */
data class FilterItem(
    val id: String? = null,
    val name: String? = null,
    val count: Int? = null,
    var selected: String? = null,
    val list: List<FilterItem>? = null
)
