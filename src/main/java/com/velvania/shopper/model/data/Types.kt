/*
 * Wraps one nullable Int with no default, so mpop must be passed explicitly, even when null.
 */
package com.velvania.shopper.model.data

data class Types(
    val mpop: Int?
)
