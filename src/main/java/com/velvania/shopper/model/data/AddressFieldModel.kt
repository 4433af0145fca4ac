package com.velvania.shopper.model.data

/**
 * The settings of one address-form field: whether the app shows it and requires it ("1"), its
 * title, and the characters it may not contain.
 */
data class AddressFieldModel(
    val fieldName: String? = null,
    val title: String? = null,
    val showMobile: String? = null,
    var requiredMobile: String? = null,
    val excludeChar: String? = null
)
