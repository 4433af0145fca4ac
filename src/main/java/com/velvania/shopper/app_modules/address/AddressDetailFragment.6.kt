/*
 * Hosts the address detail form and checks its input before handing it to the view model. On save,
 * the view model's addressData is checked against each descriptor in its addressFields list. Each
 * descriptor's fieldName picks which value is checked, and the descriptor is passed with that
 * value to the empty and excluded-character helpers. The first failing check writes a message to
 * the matching input layout or phone edit text and ends the method, so at most one error appears
 * per click. Company and identity rules depend on string flags stored in addressData.
 */
package com.velvania.shopper.app_modules.address

import android.view.View
import com.velvania.shopper.R
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.databinding.FragmentAddressDetailBinding
import com.velvania.shopper.model.enum_.AddressFieldType
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.isValidTcNo
import com.velvania.shopper.util.toBooleanVelvaNia

class AddressDetailFragment:BaseFragment(),AddressAddMapsFragment.AddressAddMapsInterface {
    /**
     * Log tag used by every Logger.d call in this class, taken from the class's simple name.
     */
    val TAG = AddressDetailFragment::class.java.simpleName

    /**
     * Nullable form binding. Every UI read and write goes through safe calls, so with no binding
     * the error messages are not shown, but the failing check still returns before saving.
     */
    var binding : FragmentAddressDetailBinding? = null
    /**
     * Supplies both addressData and addressFields. When it is null the whole save handler does
     * nothing.
     */
    private var viewModel: AddressDetailViewModel? = null

    // Validates each address field and shows the first error on the form;
    // the address is saved only when no field fails.
    private fun onSaveButtonClicked(view: View) {
        Logger.d(TAG, "saveButton Clicked, data: " + viewModel?.addressData)

        // Validation runs only when both viewModel and its addressData are non-null.
        viewModel?.addressData?.let { data ->
            data.let { addressData ->
                viewModel?.addressFields?.forEach {
                    when (it?.fieldName) {
                        AddressFieldType.Title.getAddressFieldName() -> {
                            // The empty check comes before the character check, so an empty title
                            // reports only the required-field message.
                            if (isRequiredFieldEmpty(it,addressData.title)){
                                binding?.titleLayout?.error = getString(R.string.required_field_cannot_be_empty)
                                return
                            }
                            // A null title makes the let return null, and null == true is false,
                            // so the character check is skipped rather than failing.
                            if (addressData.title?.let { title ->
                                    isContainsExcludeChar(title, it.excludeChar)
                                } == true
                            ) {
                                // excludeChar.orEmpty() keeps the format argument non-null even
                                // when the descriptor lists no characters.
                                binding?.titleLayout?.error = getString(
                                    R.string.can_not_contain_these_character,it.excludeChar.orEmpty())
                                return
                            }
                        }
                        AddressFieldType.FullName.getAddressFieldName() -> {
                            if (isRequiredFieldEmpty(it,addressData.fullName)){
                                binding?.fullNameLayout?.error = getString(R.string.required_field_cannot_be_empty)
                                return
                            }
                            if (addressData.fullName?.let { fullName ->
                                    isContainsExcludeChar(fullName, it.excludeChar)
                                } == true
                            ) {
                                binding?.fullNameLayout?.error = getString(
                                    R.string.can_not_contain_these_character,it.excludeChar.orEmpty())
                                return
                            }
                        }
                        AddressFieldType.IdentityNumber.getAddressFieldName() -> {
                            // Identity checks apply only when nationality is "0" and
                            // isCompanyActive is "0". For example, nationality "1" or a company
                            // address skips both checks, even for an empty value.
                            if (addressData.nationality == "0" && addressData.isCompanyActive == "0" ){
                                if (isRequiredFieldEmpty(it, addressData.identityNumber)) {
                                    binding?.identityNumberLayout?.error =
                                        getString(R.string.required_field_cannot_be_empty)
                                    return
                                }

                                // The isValidTcNo format check runs only for a non-empty number
                                // whose descriptor's requiredMobile converts to true through
                                // toBooleanVelvaNia. Otherwise any non-empty value passes.
                                if (addressData.identityNumber?.isNotEmpty() == true && it.requiredMobile.toBooleanVelvaNia()) {
                                    if (addressData.identityNumber?.isValidTcNo() != true) {
                                        binding?.identityNumberLayout?.error = getString(
                                            R.string.invalid_tc
                                        )
                                        return
                                    }
                                }
                            }
                        }
                        AddressFieldType.Company.getAddressFieldName() -> {
                            // Company is required only when isCompanyActive is "1". With "0", an
                            // empty company passes this step.
                            if (addressData.isCompanyActive == "1" && isRequiredFieldEmpty(it, addressData.company)) {
                                binding?.companyLayout?.error =
                                    getString(R.string.required_field_cannot_be_empty)
                                return
                            }

                            // The excluded-character check runs whatever isCompanyActive holds. A
                            // company value left over from an earlier company address can still
                            // block saving.
                            if (addressData.company?.let { company ->
                                    isContainsExcludeChar(company, it.excludeChar)
                                } == true
                            ) {
                                binding?.companyLayout?.error = getString(
                                    R.string.can_not_contain_these_character,it.excludeChar.orEmpty())
                                return
                            }
                        }
                        AddressFieldType.TaxOffice.getAddressFieldName() -> {
                            // Tax office follows the company rule: it is required only when
                            // isCompanyActive is "1", but its characters are always checked.
                            if (addressData.isCompanyActive == "1" && isRequiredFieldEmpty(it,addressData.taxOffice)){
                                binding?.taxOfficeLayout?.error = getString(R.string.required_field_cannot_be_empty)
                                return
                            }
                            if (addressData.taxOffice?.let { taxOffice ->
                                    isContainsExcludeChar(taxOffice, it.excludeChar)
                                } == true
                            ) {
                                binding?.taxOfficeLayout?.error = getString(
                                    R.string.can_not_contain_these_character,it.excludeChar.orEmpty())
                                return
                            }
                        }
                        AddressFieldType.TaxNumber.getAddressFieldName() -> {
                            // Tax number uses the same rule as tax office, with errors shown on
                            // taxNumberLayout.
                            if (addressData.isCompanyActive == "1" && isRequiredFieldEmpty(it,addressData.taxNumber)){
                                binding?.taxNumberLayout?.error = getString(R.string.required_field_cannot_be_empty)
                                return
                            }
                            if (addressData.taxNumber?.let { taxNumber ->
                                    isContainsExcludeChar(taxNumber, it.excludeChar)
                                } == true
                            ) {
                                binding?.taxNumberLayout?.error = getString(
                                    R.string.can_not_contain_these_character,it.excludeChar.orEmpty())
                                return
                            }
                        }
                        AddressFieldType.PostCode.getAddressFieldName() -> {
                            // Post code is required without regard to the company or nationality
                            // flags.
                            if (isRequiredFieldEmpty(it,addressData.postCode)){
                                binding?.postCodeLayout?.error = getString(R.string.required_field_cannot_be_empty)
                                return
                            }
                            if (addressData.postCode?.let { postCode ->
                                    isContainsExcludeChar(postCode, it.excludeChar)
                                } == true
                            ) {
                                binding?.postCodeLayout?.error = getString(
                                    R.string.can_not_contain_these_character,it.excludeChar.orEmpty())
                                return
                            }
                        }
                        AddressFieldType.Country.getAddressFieldName() -> {
                            // Country, city and province check only the stored code for emptiness
                            // and have no excluded-character rule.
                            if (isRequiredFieldEmpty(it, addressData.countryCode)) {
                                binding?.countryLayout?.error =
                                    getString(R.string.required_field_cannot_be_empty)
                                return
                            }
                        }
                        AddressFieldType.City.getAddressFieldName() -> {
                            if (isRequiredFieldEmpty(it,addressData.cityCode)){
                                binding?.cityLayout?.error = getString(R.string.required_field_cannot_be_empty)
                                return
                            }
                        }
                        AddressFieldType.Province.getAddressFieldName() -> {
                            if (isRequiredFieldEmpty(it,addressData.provinceCode)) {
                                // Province errors are shown on stateLayout.
                                binding?.stateLayout?.error =
                                    getString(R.string.required_field_cannot_be_empty)
                                return
                            }
                        }
                        AddressFieldType.Town.getAddressFieldName() -> {
                            // An error appears only when both the code and the typed name are
                            // empty. For example, an empty townCode with a filled town makes the
                            // second call false, so the && is false and the field passes.
                            if (isRequiredFieldEmpty(it,addressData.townCode) &&  isRequiredFieldEmpty(it,addressData.town)){
                                binding?.townLayout?.error = getString(R.string.required_field_cannot_be_empty)
                                return
                            }
                        }
                        AddressFieldType.District.getAddressFieldName() -> {
                            // District works like town: either districtCode or district alone is
                            // enough to pass.
                            if (isRequiredFieldEmpty(it,addressData.districtCode) && isRequiredFieldEmpty(it,addressData.district)){
                                binding?.districtLayout?.error = getString(R.string.required_field_cannot_be_empty)
                                return
                            }
                        }
                        AddressFieldType.Address.getAddressFieldName() -> {
                            if (isRequiredFieldEmpty(it,addressData.address)){
                                binding?.addressLayout?.error = getString(R.string.required_field_cannot_be_empty)
                                return
                            }
                            if (addressData.address?.let { address ->
                                    isContainsExcludeChar(address, it.excludeChar)
                                } == true
                            ) {
                                binding?.addressLayout?.error = getString(
                                    R.string.can_not_contain_these_character,it.excludeChar.orEmpty())
                                return
                            }
                        }
                        AddressFieldType.MobilePhone.getAddressFieldName() -> {
                            // The format check reads the edit text, not addressData, and runs
                            // before the empty check. A non-empty entry fails when the
                            // country-code picker is absent or isValidFullNumber returns false. An
                            // empty box skips this step and falls through to the required check.
                            if (binding?.mobilePhoneEditText?.text?.isNotEmpty() == true && ( binding?.mobilePhoneCcp == null || binding?.mobilePhoneCcp?.isValidFullNumber() == false ) ) {
                                // Phone errors are set on the edit text itself rather than on a
                                // TextInputLayout-style wrapper.
                                binding?.mobilePhoneEditText?.error = getString(R.string.incorrect_format)
                                return
                            }
                            // The empty check uses the stored addressData.mobilePhone, which may
                            // differ from the text just checked for format.
                            if (isRequiredFieldEmpty(it, addressData.mobilePhone)) {
                                binding?.mobilePhoneEditText?.error =
                                    getString(R.string.required_field_cannot_be_empty)
                                return
                            }
                        }
                        AddressFieldType.HomePhone.getAddressFieldName() -> {
                            // The home phone follows the same order as the mobile phone: format
                            // from the edit text and picker first, then emptiness of
                            // addressData.homePhone.
                            if (binding?.homePhoneEditText?.text?.isNotEmpty() == true && ( binding?.homePhoneCcp == null || binding?.homePhoneCcp?.isValidFullNumber() == false ) ) {
                                binding?.homePhoneEditText?.error = getString(R.string.incorrect_format)
                                return
                            }
                            if (isRequiredFieldEmpty(it, addressData.homePhone)) {
                                binding?.homePhoneEditText?.error =
                                    getString(R.string.required_field_cannot_be_empty)
                                return
                            }
                        }
                        else -> {
                            // A null descriptor or a name matching no case is only logged. The
                            // loop continues, so such fields never block saving.
                            Logger.d(TAG, "Bilinmeyen Address Field " + it?.fieldName)
                        }
                    }
                }


            }
        }

        Logger.d(TAG, "setAddress işlemi tetikleniyor.")
        // This is reached only when every descriptor passed or addressData was null, because any
        // failing check returned earlier.
        viewModel?.setAddress()
    }

}
