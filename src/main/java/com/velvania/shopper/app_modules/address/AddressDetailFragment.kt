/*
 * Drives the address add/edit screen: it builds the location chain country, state, city, town and
 * district, fills phone and checkbox fields from the view model's address data, and opens a maps
 * screen that reports back through the callback interface. The country step uses the auto-detected
 * country when one is set and otherwise asks the user to pick from a bottom-sheet list. Each clear
 * method resets its level in both the view model and the layout, then clears the level below it,
 * so one call empties the whole chain beneath it.
 */
package com.velvania.shopper.app_modules.address

import android.os.Bundle
import android.view.View
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItems
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.R
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.databinding.FragmentAddressDetailBinding
import com.velvania.shopper.model.data.AddressModel
import com.velvania.shopper.model.enum_.AddressDetailPageType
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.addFragment

class AddressDetailFragment : BaseFragment(), AddressAddMapsFragment.AddressAddMapsInterface {

    companion object {
        /**
         * A non-null address produces the Edit page type plus the serialized address under
         * "address". A null address produces the Add page type and writes no "address" key at all,
         * so readers of the arguments must handle that key being absent.
         */
        fun newInstance(address: AddressModel?): AddressDetailFragment {
            return AddressDetailFragment().apply {
                arguments = Bundle().apply {
                    if (address != null) {
                        putString(
                            "address_detail_type",
                            AddressDetailPageType.Edit.pageName
                        )
                        putSerializable("address", address)
                    } else {
                        putString(
                            "address_detail_type",
                            AddressDetailPageType.Add.pageName
                        )
                    }

                }
            }
        }
    }

    private val TAG = AddressDetailFragment::class.java.simpleName

    private var viewModel: AddressDetailViewModel? = null
    private var binding: FragmentAddressDetailBinding? = null

    /**
     * Auto-detected location values. autoCountry reads only the country name and code.
     */
    private var mAutoCountryName: String? = null
    private var mAutoCountryCode: String? = null
    private var mAutoProvinceName: String? = null
    private var mAutoTownList: HashMap<Int, String> = HashMap()
    private var mAutoDistrictName: String? = null
    private var mAutoNeighborhoodName: String? = null

    /**
     * Flags that mark when the town or district has to be typed in rather than picked.
     */
    private var needTownManualInput: Boolean = false
    private var needDistrictManualInput: Boolean = false

    /**
     * Opens the maps screen with this fragment as its callback. When the fragment has no activity,
     * the safe call skips it and nothing opens.
     */
    private fun allowed() {
        activity?.apply {
            supportFragmentManager.apply {
                addFragment(
                    AddressAddMapsFragment.newInstance(callback = this@AddressDetailFragment),
                    "AddressAddMapsFragment",
                    enterAnim = R.anim.slide_in_right_medium,
                    exitAnim = R.anim.slide_out_right_medium
                )
            }
        }
    }

    /**
     * Builds parallel title and code lists from the fetched countries, in the same order, so a
     * list index means the same country in both. A null entry becomes "" in both lists, which
     * keeps the indexes aligned.
     */
    private fun autoCountry() {
        context?.apply {
            val countries = viewModel?.getCountriesResponse?.value

            val allCountries: MutableList<String> = ArrayList()
            for (country in countries?.countries ?: arrayListOf()) {
                allCountries.add(country?.title ?: "")
            }

            val countriesCode: MutableList<String> = ArrayList()
            for (country in countries?.countries ?: arrayListOf()) {
                countriesCode.add(country?.code ?: "")
            }

            Logger.d(TAG, "List result countries -> ${countriesCode}")

            // The auto path runs only when the detected name is non-null and non-blank. Otherwise
            // control falls through to the manual picker dialog.
            mAutoCountryName?.apply {
                if (isNotBlank()) {
                    Logger.d(TAG, "GeoCoder kullanıldı")

                    // geoloacation dan gelen ülke kodu sistemimizdeki ülke kodlarına denk geliyor ise
                    // sonraki adıma geçilerek bulunan ülkenin bilgileri alınacak.
                    if (countriesCode.isNotEmpty()) {
                        Logger.d(
                            TAG,
                            "${resources.getString(R.string.app_name)} Uygulamasına ait ülke listesi VAR! countries: $countriesCode"
                        )
                        // Every index whose code equals the detected code triggers
                        // getLocationInformation, so a code listed twice triggers it twice. If
                        // nothing matches, nothing happens and the method still returns below.
                        countriesCode.forEachIndexed { index, countryCode ->
                            Logger.d(TAG, "autoCountryCode: ${mAutoCountryName}, countryCode: $countryCode")
                            if (mAutoCountryCode == countryCode) {
                                Logger.d(TAG, "in setAutoCountryCode == countryCode -> ${mAutoCountryCode}, $countryCode")

                                // bulunan ülke için sonraki adıma geç ve (İL/BÖLGE)ilgili bilgileri al.
                                getLocationInformation(index)
                            }
                        }
                    } else {
                        // uygulamaya ait sisteme ülke listesi yok. bu ülkeyi geç ve geoloacation dan gelem ülkeye ait ilk iki adımı doldur.
                        Logger.d(
                            TAG,
                            "${resources.getString(R.string.app_name)} Uygulamasına ait ülke listesi YOK! countries: $allCountries"
                        )
                        // With no country list, the detected code is used directly to reload
                        // cities. If that code is null, the whole block is skipped.
                        mAutoCountryCode?.apply {
                            Logger.d(TAG, "GeoCoder dan gelen ülke kodu-> $this")
                            clearCitySelection()
                            Logger.d(TAG, "Ülke konunun sonucu: $this")
                            viewModel?.getCities(this)

                            // Eyaletsiz ülkeler için uygulanacak kısım
                            getStateless()
                        }
                    }
                    // Returning here keeps the manual dialog from opening once the auto path has
                    // been taken.
                    return
                }
            }
            Logger.d(TAG, "MaterialDialog kullanıldı")
            val dialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
            dialog.apply {
                title(R.string.select_country_with_region)
                // The selection index comes from allCountries, which lines up with the country
                // list order used by getLocationInformation.
                listItems(
                    items = allCountries,
                    selection = { _, index, _ ->
                        getLocationInformation(index)
                    }
                )
                show()
            }
        }
    }

    /**
     * Clears the town and then the district, because a district only makes sense under its town.
     */
    internal fun clearTownSelection() {
        viewModel?.addressData?.town = ""
        viewModel?.addressData?.townCode = ""
        binding?.townEditText?.setText("")
        binding?.townLayout?.visibility = View.GONE
        clearDistrictSelection()
    }

    internal fun clearCitySelection() {
        viewModel?.addressData?.city = ""
        viewModel?.addressData?.cityCode = ""
        binding?.cityEditText?.setText("")
        binding?.cityLayout?.visibility = View.GONE
        clearTownSelection()
    }

    /**
     * This is the top of the cascade: state, then city, town and district.
     */
    private fun clearStateSelection() {
        viewModel?.addressData?.province = ""
        viewModel?.addressData?.provinceCode = ""
        binding?.stateEditText?.setText("")
        binding?.stateLayout?.visibility = View.GONE
        clearCitySelection()
    }

    /**
     * The district is the last level, so this method clears nothing further.
     */
    internal fun clearDistrictSelection() {
        viewModel?.addressData?.district = ""
        viewModel?.addressData?.districtCode = ""
        binding?.districtEditText?.setText("")
        binding?.districtLayout?.visibility = View.GONE
    }

    private fun fillAddressData() {
        binding?.apply {
            // GSM Phone
            mobilePhoneCcp.setCountryForNameCode(CustomerValues.countryGeoCode)
            mobilePhoneCcp.registerCarrierNumberEditText(mobilePhoneEditText)
            // Strips the picker's dialing prefix from the stored number before showing it. For
            // example, with the "+90" prefix, "+905551234567" becomes "5551234567". A null prefix
            // falls back to an empty search string.
            val gsmTempNumber = viewModel?.addressData?.mobilePhone?.replace(
                mobilePhoneCcp.selectedCountryCodeWithPlus ?: "", ""
            )
            mobilePhoneEditText.setText(gsmTempNumber)

            // Home Phone
            homePhoneCcp.setCountryForNameCode(CustomerValues.countryGeoCode)
            homePhoneCcp.registerCarrierNumberEditText(homePhoneEditText)
            val homeTempNumber = viewModel?.addressData?.homePhone?.replace(
                homePhoneCcp.selectedCountryCodeWithPlus ?: "", ""
            )
            homePhoneEditText.setText(homeTempNumber)
        }

        // Runs after both phone fields have their starting text.
        setPhoneChangeListeners()

        binding?.apply {
            // Checkbox
            nationalityCheckbox.isChecked = viewModel?.addressData?.nationality == "1"
            hasEInvoiceCheckbox.isChecked = viewModel?.addressData?.hasEInvoice == "1"
            val isAlsoInvoice = viewModel?.addressData?.alsoInvoice == 1
            alsoInvoiceCheckbox.isChecked = isAlsoInvoice
        }
    }
}
