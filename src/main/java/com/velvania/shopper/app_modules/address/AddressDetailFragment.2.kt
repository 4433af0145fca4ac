/*
 * Drives an address form from a view model. runData either loads the country list or fixes the
 * country to CustomerValues.countryGeoCode and loads that country's cities. It then sets hints,
 * fills the saved data and sets initial visibility. Picking a country by index stores it in
 * addressData and requests states or cities. A province name is matched against the loaded city
 * titles to choose a city and request its towns. Small extension helpers check input rules and
 * show API errors on input layouts.
 */
package com.velvania.shopper.app_modules.address

import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.databinding.FragmentAddressDetailBinding
import com.velvania.shopper.model.data.AddressFieldModel
import com.velvania.shopper.model.data.CityModel
import com.velvania.shopper.model.data.CountryModel
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.toBooleanVelvaNia

class AddressDetailFragment : BaseFragment(), AddressAddMapsFragment.AddressAddMapsInterface {
    private val TAG = AddressDetailFragment::class.java.simpleName
    /**
     * Province name matched against city titles in getStateless; while it is non-empty,
     * getLocationInformation reapplies even an unchanged country.
     */
    private var mAutoProvinceName: String? = null
    private var viewModel: AddressDetailViewModel? = null
    private var binding: FragmentAddressDetailBinding? = null

    private fun getLocationInformation(positionIndex: Int) {
        if (binding?.countryLayout?.error != null) {
            binding?.countryLayout?.error = null
        }
        val countries: List<CountryModel?>? =
            viewModel?.getCountriesResponse?.value?.countries
        // positionIndex indexes directly into the loaded countries list.
        val selectedCountry: CountryModel? = countries?.get(positionIndex)
        Logger.d(TAG, "selectedCountry -----------------> $selectedCountry")
        // Skips work when the stored country matches and no province name is pending, so states or
        // cities are not reloaded and later selections stay intact.
        if (selectedCountry?.code == viewModel?.addressData?.countryCode && selectedCountry?.title == viewModel?.addressData?.country &&
            (mAutoProvinceName == null || mAutoProvinceName!!.isEmpty())
        ) {
            Logger.d(TAG, "aynı Country seçildi.")
            return
        }

        Logger.d(TAG, "Selected province: " + mAutoProvinceName)
        viewModel?.addressData?.country = selectedCountry?.title
        viewModel?.addressData?.countryCode = selectedCountry?.code
        binding?.countryEditText?.setText(viewModel?.addressData?.country ?: "")

        // A missing hasState counts as "0", so the state selection is cleared and cities are
        // fetched straight away.
        val hasState: String = selectedCountry?.hasState ?: "0"
        if (hasState == "1") {
            viewModel?.getStatesByCountry(selectedCountry?.code ?: "")
        } else {
            clearStateSelection()
            viewModel?.getCities(selectedCountry?.code ?: "")
        }
    }

    private fun getStateless() {
        context?.let {
            val cities =
                viewModel?.getCitiesResponse?.value?.cities
                    ?: ArrayList<CityModel>()
            val cityNames =
                cities.map { it.title ?: "" }
            // Each trimmed title must equal mAutoProvinceName exactly, so " Ankara " matches
            // "Ankara". The matching index then selects the CityModel from the same cities list.
            cityNames.forEachIndexed { index, item ->
                if (item.trim() == mAutoProvinceName) {
                    Logger.d(
                        TAG,
                        "Geocode: " + mAutoProvinceName + ", " + mAutoProvinceName?.length + ", Service " + item.trim() + ", " + item.trim().length
                    )
                    if (binding?.cityLayout?.error != null) {
                        binding?.cityLayout?.error = null
                    }
                    val selectedCity: CityModel? =
                        viewModel?.getCitiesResponse?.value?.cities?.get(index)
                    if (selectedCity?.code == viewModel?.addressData?.cityCode && selectedCity?.title == viewModel?.addressData?.city) {
                        Logger.d(TAG, "aynı City seçildi.")
                        // This only skips the current element; the loop goes on checking the
                        // remaining titles.
                        return@forEachIndexed
                    }
                    viewModel?.addressData?.city = selectedCity?.title
                    viewModel?.addressData?.cityCode = selectedCity?.code
                    binding?.cityEditText?.setText(
                        viewModel?.addressData?.city?.trim() ?: ""
                    )

                    // The town selection is cleared before the new city's towns are requested, so
                    // no town from the old city stays chosen.
                    clearTownSelection()
                    viewModel?.getTowns(selectedCity?.code ?: "")
                }
            }
        }
    }

    /**
     * Returns true if any single character of excludeChar occurs in the receiver. For example,
     * "a-b" with "-_" gives true. A null or empty excludeChar always gives false.
     */
    private fun String.isContainsExcludeChar(excludeChar: String?): Boolean {
        if (excludeChar == null) return false
        if (excludeChar.isEmpty()) return false

        excludeChar.forEach {
            if (contains(it)) {
                return true
            }
        }
        return false
    }

    /**
     * Only null or empty input can fail, and then only when requiredMobile converts to true
     * through toBooleanVelvaNia. Non-empty input always passes.
     */
    private fun AddressFieldModel.isRequiredFieldEmpty(inputText: String?): Boolean {
        Logger.d(
            TAG,
            "isRequiredFieldEmpty text:" + inputText + ", field: " + fieldName + ", isRequired: " + requiredMobile
        )
        if (inputText.isNullOrEmpty()) {
            return requiredMobile.toBooleanVelvaNia()
        }
        return false
    }

    private fun runData() {
        Logger.d(TAG, "runData")

        // The company address type is on only when isCompanyActive is exactly "1".
        viewModel?.isAddressTypeCompany?.setValue(viewModel?.addressData?.isCompanyActive == "1")
        val isCountryVisible = viewModel?.addressFields?.find {
            it?.fieldName == "country"
        }?.showMobile

        // A missing country field leaves the flag null, so the else branch applies and the default
        // geo code is used.
        if (isCountryVisible == "1") {
            viewModel?.getCountries()
        } else {
            viewModel?.addressData?.country = ""
            viewModel?.addressData?.countryCode = CustomerValues.countryGeoCode
            viewModel?.getCities(CustomerValues.countryGeoCode)
        }

        setHints()
        fillAddressData()
        setVisibilityForBeginning()
    }

    //region Error from API
    private fun TextInputLayout.setErrorFromApi(errorMessage: String?) {
        // A GONE layout is made visible first, so the error text can be seen before it takes
        // focus.
        if (visibility == View.GONE) {
            visibility = View.VISIBLE
        }
        error = errorMessage
        requestFocus()
    }
    //endregion
}
