/*
 * Whether the address detail screen adds a new address or edits a saved one; pageName is what
 * travels in the screen's arguments.
 */
package com.velvania.shopper.model.enum_

enum class AddressDetailPageType(val pageName: String) {
    Add("add"),
    Edit("edit")
}
