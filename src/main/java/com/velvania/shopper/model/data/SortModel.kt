/*
 * Sort option whose id and name are fixed; data-class equality includes selected, so toggling it
 * changes equals and hashCode.
 */
package com.velvania.shopper.model.data

data class SortModel(
    val id: String,
    val name: String,
    var selected: Boolean
)
