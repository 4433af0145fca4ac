/*
 * What the address form holds when save is pressed, read from its views. applyTo writes it into
 * the address being saved: the typed texts, the checkbox flags ("1"/"0", alsoInvoice as 1/0) and
 * the address type. Country, state and city are picked from lists, so their codes are already in
 * the address; town and district can also be typed, so their texts are taken over.
 */
package com.velvania.shopper.app_modules.address

import com.velvania.shopper.model.data.AddressModel

class AddressDetailPresenter(
    val identityNumber: String,
    val hasEInvoiceCheckbox: Boolean,
    val nationalityCheckbox: Boolean,
    val title: String,
    val fullName: String,
    val company: String?,
    val taxOffice: String?,
    val taxNumber: String,
    val address: String?,
    val postcode: String?,
    val alsoInvoiceCheckbox: Boolean,
    val mobilePhone: String,
    val homePhone: String,
    val shippingAddressCheckbox: Boolean,
    val otherTypeOfAddressTv: AddressTypeText?,
    val isOtherType: Boolean,
    val country: String?,
    val state: String?,
    val town: String?,
    val city: String?,
    val district: String?,
    val addressTag: String?,
    val isEdit: Boolean
) {

    fun applyTo(addressData: AddressModel) {
        addressData.title = title
        addressData.fullName = fullName
        addressData.identityNumber = identityNumber
        addressData.company = company
        addressData.taxOffice = taxOffice
        addressData.taxNumber = taxNumber
        addressData.address = address
        addressData.postCode = postcode
        addressData.mobilePhone = mobilePhone
        addressData.homePhone = homePhone
        addressData.town = town
        addressData.district = district
        addressData.hasEInvoice = if (hasEInvoiceCheckbox) "1" else "0"
        addressData.nationality = if (nationalityCheckbox) "1" else "0"
        addressData.alsoInvoice = if (alsoInvoiceCheckbox) 1 else 0
        addressData.isCompanyActive = if (isOtherType) "1" else "0"
    }
}

/**
 * The address type field's text, and whether the other (corporate) type is the chosen one.
 */
class AddressTypeText(val text: String?, val isEnable: Boolean)
