/*
 * Helpers of the address detail form. The binding readers give each field's current text (a phone
 * gives its full number only while the picker accepts it, as the validity listeners store it).
 * The layout-state helpers follow the invoice checkboxes: a field is editable while its checkbox or
 * the related field asks for it, and a checkbox's option row shows while its checkbox asks for it.
 */
package com.velvania.shopper.app_modules.address

import android.content.Context
import android.view.View
import android.widget.EditText
import com.velvania.shopper.databinding.FragmentAddressDetailBinding
import com.velvania.shopper.util.Share

internal fun FragmentAddressDetailBinding.title(): String? = titleEditText.text?.toString()
internal fun FragmentAddressDetailBinding.identityNumber(): String? = identityNumberEditText.text?.toString()
internal fun FragmentAddressDetailBinding.fullName(): String? = fullNameEditText.text?.toString()
internal fun FragmentAddressDetailBinding.taxNumber(): String? = taxNumberEditText.text?.toString()
internal fun FragmentAddressDetailBinding.company(): String? = companyEditText.text?.toString()
internal fun FragmentAddressDetailBinding.taxOffice(): String? = taxOfficeEditText.text?.toString()
internal fun FragmentAddressDetailBinding.address(): String? = addressEditText.text?.toString()
internal fun FragmentAddressDetailBinding.postCode(): String? = postCodeEditText.text?.toString()
internal fun FragmentAddressDetailBinding.country(): String? = countryEditText.text?.toString()
internal fun FragmentAddressDetailBinding.state(): String? = stateEditText.text?.toString()
internal fun FragmentAddressDetailBinding.city(): String? = cityEditText.text?.toString()
internal fun FragmentAddressDetailBinding.town(): String? = townEditText.text?.toString()
internal fun FragmentAddressDetailBinding.district(): String? = districtEditText.text?.toString()

internal fun FragmentAddressDetailBinding.mobilePhone(): String? =
    if (mobilePhoneCcp.isValidFullNumber) mobilePhoneCcp.fullNumberWithPlus else ""

internal fun FragmentAddressDetailBinding.homePhone(): String? =
    if (homePhoneCcp.isValidFullNumber) homePhoneCcp.fullNumberWithPlus else ""

/** The address type field; the other type is the corporate one. */
internal fun FragmentAddressDetailBinding.otherTypeOfAddressTv(): AddressTypeText? =
    AddressTypeText(addressTypeEditText.text?.toString(), viewModel?.isAddressTypeCompany?.value == true)

/** The tag last picked or typed in the tax office suggestions. */
internal fun FragmentAddressDetailBinding.addressTag(): String? = Share.getString("selectedTag", "")

internal fun checkTaxOfficeLayoutState(context: Context, isEInvoiceChecked: Boolean, isTaxNumberEnable: Boolean, editText: EditText?) {
    editText?.isEnabled = isEInvoiceChecked || isTaxNumberEnable
}

internal fun checkTaxNumberLayoutState(context: Context, isEInvoiceChecked: Boolean, isTaxNo: Boolean, editText: EditText?) {
    editText?.isEnabled = isEInvoiceChecked || isTaxNo
}

internal fun checkNationalityLayoutState(context: Context, isIdentityNumberChecked: Boolean, isTaxNo: Boolean, editText: EditText?) {
    editText?.isEnabled = isIdentityNumberChecked || isTaxNo
}

/** The nationality option is offered while the address is also an invoice address. */
internal fun checkNationalityCheckboxLayoutState(isIdentityNumberChecked: Boolean, nationalityCheckboxLayout: View?) {
    nationalityCheckboxLayout?.visibility = if (isIdentityNumberChecked) View.VISIBLE else View.GONE
}

/** The also-invoice option is withdrawn while the customer is marked as not a citizen. */
internal fun checkAlsoDInvoiceLayoutState(isIdentityNumberChecked: Boolean, alsoDInvoiceLayout: View?) {
    alsoDInvoiceLayout?.visibility = if (isIdentityNumberChecked) View.GONE else View.VISIBLE
}

/** Sets the text after the current event, so listeners of the field see a finished change. */
internal fun EditText.setTextAsync(text: String) {
    post { setText(text) }
}
