/*
 * Drives the address add/edit screen: it builds the location chain country, state, city, town and
 * district, fills phone and checkbox fields from the view model's address data, and opens a maps
 * screen that reports back through the callback interface. The country step uses the auto-detected
 * country when one is set and otherwise asks the user to pick from a bottom-sheet list. Each clear
 * method resets its level in both the view model and the layout, then clears the level below it,
 * so one call empties the whole chain beneath it.
 *
 * Drives an address form from a view model. runData either loads the country list or fixes the
 * country to CustomerValues.countryGeoCode and loads that country's cities. It then sets hints,
 * fills the saved data and sets initial visibility. Picking a country by index stores it in
 * addressData and requests states or cities. A province name is matched against the loaded city
 * titles to choose a city and request its towns. Small extension helpers check input rules and
 * show API errors on input layouts.
 *
 * Fills the address form's field labels from its view model. setHints asks the view model for one
 * label per AddressFieldType and writes it to the matching view in the binding. Both the view
 * model and the binding are nullable, so every access goes through safe calls.
 *
 * Wires the address detail form's interactions: setListeners attaches listeners to the bound
 * views. Checkbox toggles enable or disable the tax, identity and nationality fields and prefill
 * the company text. Edits and taps clear validation errors, and the buttons save, delete or open
 * the map picker. Every listener reads the nullable binding only when it fires, so setListeners
 * must run after binding is assigned, and absent views are skipped. Saving passes an
 * AddressDetailPresenter to viewModel.init, deleting calls viewModel.deleteAddress after a
 * confirmation dialog, and the map picker reports back through the interface this class
 * implements.
 *
 * Lets the user edit an address, building bottom-sheet pick lists for address type, state, city,
 * town and district from the view model's latest loaded responses. Switch changes are written into
 * the view model's addressData as "1"/"0" flags. autoCountryFields toggles between a locked mode, where
 * the country is filled in automatically and the district is read-only, and a manual mode where
 * the district opens a list on click. Every method shares binding and viewModel, and autoCountryFields's
 * !! calls need both of them and mAutoCountryName set before it runs.
 *
 * Hosts the address detail form and checks its input before handing it to the view model. On save,
 * the view model's addressData is checked against each descriptor in its addressFields list. Each
 * descriptor's fieldName picks which value is checked, and the descriptor is passed with that
 * value to the empty and excluded-character helpers. The first failing check writes a message to
 * the matching input layout or phone edit text and ends the method, so at most one error appears
 * per click. Company and identity rules depend on string flags stored in addressData.
 *
 * Keeps the address form in step with the view model by observing its LiveData results and writing
 * them both into the form's views and back into viewModel.addressData. Location data loads as a
 * cascade: the countries result picks the saved country and requests states (when hasState is "1")
 * or cities directly, and the state, city and town results each store their pick and request the
 * next level down. Save and delete results show an error on a form field, a toast or a dialog, and
 * publish RxBus events for other screens. Other observers toggle the corporate and individual
 * fields, the loading indicator and the tax office suggestions. Every observer is tied to
 * viewLifecycleOwner, so setObservers must run after the fragment's view exists.
 *
 * Shows a form for adding or editing a saved address, backed by an AddressDetailViewModel that
 * holds the address being edited and the list of configurable address fields. newInstance packs an
 * optional address and a page type into the arguments, onCreate moves them into the view model,
 * and onCreateView inflates the data-bound layout, sets up the views, then asks the view model for
 * the field list. A map screen can call addressAddMapsInterface to send back a found address; that
 * fills the text fields and keeps the detected place names. Phone pickers write a number into the
 * address only while it is valid.
 */
package com.velvania.shopper.app_modules.address

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.ItemListener
import com.afollestad.materialdialogs.list.listItems
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.analytic.screen
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.custom_views.CustomDialog
import com.velvania.shopper.databinding.FragmentAddressDetailBinding
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.data.AddressFieldModel
import com.velvania.shopper.model.data.AddressModel
import com.velvania.shopper.model.data.CityModel
import com.velvania.shopper.model.data.CountryModel
import com.velvania.shopper.model.data.StateModel
import com.velvania.shopper.model.data.TownModel
import com.velvania.shopper.model.enum_.AddressDetailPageType
import com.velvania.shopper.model.enum_.AddressFieldType
import com.velvania.shopper.model.enum_.TagPosition
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.Share
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.addFragment
import com.velvania.shopper.util.customAfterTextChanged
import com.velvania.shopper.util.extensions.setSoftInputModeAdjustPan
import com.velvania.shopper.util.extensions.setSoftInputModeResizable
import com.velvania.shopper.util.getApiMessage
import com.velvania.shopper.util.isValidTcNo
import com.velvania.shopper.util.localeValue
import com.velvania.shopper.util.setEmojiDisableFilter
import com.velvania.shopper.util.toBooleanVelvaNia
import com.velvania.shopper.util.toHtmlSpanned
import es.dmoral.toasty.Toasty
import java.util.Locale

/**
 * Can be handed to AddressAddMapsFragment wherever its AddressAddMapsInterface type is expected.
 * Implements AddressAddMapsInterface so the AddressAddMapsFragment opened from
 * letUsFindYourAddress can call back into this fragment, which passes itself as the last
 * constructor argument.
 */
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

    // fragment ---------------------------------------------------------------------

    /**
     * Log tag used by every Logger.d call in this class, taken from the class's simple name.
     * Used as the tag for every Logger.d call in the click handlers.
     */
    private val TAG = AddressDetailFragment::class.java.simpleName

    // view model -------------------------------------------------------------------

    /**
     * Every use goes through ?., so save, delete and map clicks do nothing while this is still
     * null.
     * Supplies both addressData and addressFields. When it is null the whole save handler does
     * nothing.
     */
    private var viewModel: AddressDetailViewModel? = null

    // views ------------------------------------------------------------------------

    /**
     * Nullable, so each listener re-reads it when it fires instead of capturing the views once.
     * Nullable, so the ?. calls do nothing when it is null, while the !! calls in autoCountryFields
     * throw.
     * Nullable form binding. Every UI read and write goes through safe calls, so with no binding
     * the error messages are not shown, but the failing check still returns before saving.
     * Nullable and read with safe calls everywhere here, so a result that arrives while the
     * binding is null changes no view.
     */
    private var binding: FragmentAddressDetailBinding? = null

    /**
     * Auto-detected location values. autoCountry reads only the country name and code.
     * The mAuto values hold what the last map callback sent and stay null until
     * addressAddMapsInterface runs.
     */

    /**
     * Only this fragment can write it; a non-empty value together with addressData selects the
     * locked branch of autoCountryFields.
     */
    private var mAutoCountryName: String? = null
    private var mAutoCountryCode: String? = null
    /**
     * Province name matched against city titles in getStateless; while it is non-empty,
     * getLocationInformation reapplies even an unchanged country.
     * Detected province name; when no code is saved, the states and cities observers both match it
     * against item titles.
     */
    private var mAutoProvinceName: String? = null
    /**
     * Each map callback replaces this whole map rather than merging into it.
     * Only the values are read here; each value is compared with town titles until one matches.
     */
    private var mAutoTownList: HashMap<Int, String> = HashMap()
    private var mAutoDistrictName: String? = null
    private var mAutoNeighborhoodName: String? = null

    /**
     * Flags that mark when the town or district has to be typed in rather than picked.
     */

    /**
     * When true, showTownDialog opens no list and the town is typed by hand.
     * Same rule as needDistrictManualInput, but for townEditText and the towns list.
     */
    private var needTownManualInput: Boolean = false
    /**
     * When true, showDistrictDialog hides the chevron and opens no list, so the district is typed
     * by hand.
     * Written by the districts observer and used to make districtEditText focusable only when the
     * loaded list is null.
     */
    private var needDistrictManualInput: Boolean = false

    private val args get() = AddressDetailFragmentArgs.fromBundle(arguments)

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
                    animEnter = R.anim.slide_in_right_medium,
                    animExit = R.anim.slide_out_right_medium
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

    @JvmName("containsExcludeChar")
    private fun isContainsExcludeChar(text: String, excludeChar: String?) = text.isContainsExcludeChar(excludeChar)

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

    @JvmName("requiredFieldEmpty")
    private fun isRequiredFieldEmpty(field: AddressFieldModel, inputText: String?) = field.isRequiredFieldEmpty(inputText)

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

    // Sets the hint or label of each address form field from the view model.
    private fun setHints() {
        Logger.d(TAG, "setHints")
        // If binding is null the assignment is skipped; if only viewModel is null, the hint is set
        // to null and cleared.
        binding?.titleLayout?.hint = viewModel?.getFieldHint(AddressFieldType.Title)
        binding?.fullNameLayout?.hint = viewModel?.getFieldHint(AddressFieldType.FullName)
        binding?.identityNumberLayout?.hint = viewModel?.getFieldHint(AddressFieldType.IdentityNumber)
        binding?.companyLayout?.hint = viewModel?.getFieldHint(AddressFieldType.Company)
        binding?.taxOfficeLayout?.hint = viewModel?.getFieldHint(AddressFieldType.TaxOffice)
        binding?.taxNumberLayout?.hint = viewModel?.getFieldHint(AddressFieldType.TaxNumber)
        binding?.addressLayout?.hint = viewModel?.getFieldHint(AddressFieldType.Address)
        binding?.postCodeLayout?.hint = viewModel?.getFieldHint(AddressFieldType.PostCode)
        binding?.countryLayout?.hint = viewModel?.getFieldHint(AddressFieldType.Country)
        // The state field takes its label from the Province type.
        binding?.stateLayout?.hint = viewModel?.getFieldHint(AddressFieldType.Province)
        binding?.cityLayout?.hint = viewModel?.getFieldHint(AddressFieldType.City)
        binding?.townLayout?.hint = viewModel?.getFieldHint(AddressFieldType.Town)
        binding?.districtLayout?.hint = viewModel?.getFieldHint(AddressFieldType.District)
        // Checkboxes show their label as the box's text rather than as a hint.
        binding?.nationalityCheckbox?.text = viewModel?.getFieldHint(AddressFieldType.Nationality)
        binding?.hasEInvoiceCheckbox?.text = viewModel?.getFieldHint(AddressFieldType.HasEInvoice)
        // Phone hints go on the EditText itself, not on a wrapping layout.
        binding?.mobilePhoneEditText?.hint = viewModel?.getFieldHint(AddressFieldType.MobilePhone)
        binding?.homePhoneEditText?.hint = viewModel?.getFieldHint(AddressFieldType.HomePhone)
    }

    /**
     * Must be called once binding is set; with a null binding every ?. chain stops and no listener
     * is attached.
     */
    private fun setListeners() {
        binding?.hasEInvoiceCheckbox?.setOnCheckedChangeListener { _, isChecked ->
            checkTaxOfficeLayoutState(
                requireContext(),
                isEInvoiceChecked = isChecked,
                isTaxNumberEnable = binding?.taxNumberLayout?.isEnabled ?: false,
                binding?.taxNumberEditText
            )
            // The enabled state of identityNumberLayout, not taxNumberLayout, is what this call
            // receives as isTaxNo.
            checkTaxNumberLayoutState(
                requireContext(),
                isEInvoiceChecked = isChecked,
                isTaxNo = binding?.identityNumberLayout?.isEnabled ?: false,
                binding?.taxNumberEditText
            )
            // Checking e-invoice prefills the company text, but fills the title only when
            // alsoInvoice is unchecked; with alsoInvoice already on, the title is left as it is
            // and only the company is set.
            if (isChecked) {
                if (!(binding?.alsoInvoiceCheckbox?.isChecked ?: false)) {
                    binding?.titleEditText?.setTextAsync(getString(R.string.my_company))
                }
                binding?.companyEditText?.setTextAsync(getString(R.string.my_company))
            }
        }
        // Mirrors the e-invoice handler, driving the nationality checkbox layout and the identity
        // number field instead of the tax fields.
        binding?.alsoInvoiceCheckbox?.setOnCheckedChangeListener { _, isChecked ->
            checkNationalityCheckboxLayoutState(
                isIdentityNumberChecked = isChecked,
                nationalityCheckboxLayout = binding?.nationalityCheckboxLayout
            )
            checkNationalityLayoutState(
                requireContext(),
                isIdentityNumberChecked = isChecked,
                isTaxNo = binding?.identityNumberLayout?.isEnabled ?: false,
                binding?.identityNumberEditText
            )
            if (isChecked) {
                // The title is filled only when e-invoice is unchecked, the same rule as above
                // with the two checkboxes swapped.
                if (!(binding?.hasEInvoiceCheckbox?.isChecked ?: false)) {
                    binding?.titleEditText?.setTextAsync(getString(R.string.my_company))
                }
                binding?.companyEditText?.setTextAsync(getString(R.string.my_company))
            }
        }
        // Toggling nationality switches alsoDInvoiceLayout and re-checks the identity number field
        // through the same helper the alsoInvoice handler uses.
        binding?.nationalityCheckbox?.setOnCheckedChangeListener { _, isChecked ->
            checkAlsoDInvoiceLayoutState(
                isIdentityNumberChecked = isChecked,
                alsoDInvoiceLayout = binding?.alsoDInvoiceLayout
            )
            checkNationalityLayoutState(
                requireContext(),
                isIdentityNumberChecked = isChecked,
                isTaxNo = binding?.identityNumberLayout?.isEnabled ?: false,
                binding?.identityNumberEditText
            )
            if (isChecked) {
                // Checking nationality clears any company text, including a value prefilled by the
                // invoice checkboxes; unchecking leaves the field empty.
                binding?.companyEditText?.text = null
            }
        }

        // Clear a field's validation error as soon as the user edits it
        binding?.titleEditText?.customAfterTextChanged {
            // The error is cleared on the first edit after a failed save, so the message
            // disappears as soon as the user starts correcting the field.
            if (binding?.titleLayout?.error != null) {
                binding?.titleLayout?.error = null
            }
        }
        binding?.fullNameEditText?.customAfterTextChanged {
            if (binding?.fullNameLayout?.error != null) {
                binding?.fullNameLayout?.error = null
            }
        }
        binding?.identityNumberEditText?.customAfterTextChanged {
            if (binding?.identityNumberLayout?.error != null) {
                binding?.identityNumberLayout?.error = null
            }
        }
        binding?.companyEditText?.customAfterTextChanged {
            if (binding?.companyLayout?.error != null) {
                binding?.companyLayout?.error = null
            }
        }
        binding?.taxOfficeEditText?.customAfterTextChanged {
            if (binding?.taxOfficeLayout?.error != null) {
                binding?.taxOfficeLayout?.error = null
            }
        }
        binding?.taxNumberEditText?.customAfterTextChanged {
            if (binding?.taxNumberLayout?.error != null) {
                binding?.taxNumberLayout?.error = null
            }
        }
        binding?.postCodeEditText?.customAfterTextChanged {
            if (binding?.postCodeLayout?.error != null) {
                binding?.postCodeLayout?.error = null
            }
        }
        binding?.addressEditText?.customAfterTextChanged {
            if (binding?.addressLayout?.error != null) {
                binding?.addressLayout?.error = null
            }
        }
        binding?.mobilePhoneEditText?.customAfterTextChanged {
            // The phone fields hold their error on the EditText itself rather than on a layout, so
            // the clearing targets the EditText here and below.
            if (binding?.mobilePhoneEditText?.error != null) {
                binding?.mobilePhoneEditText?.error = null
            }
        }
        binding?.homePhoneEditText?.customAfterTextChanged {
            if (binding?.homePhoneEditText?.error != null) {
                binding?.homePhoneEditText?.error = null
            }
        }

        // Collects every field through the binding's helper functions and hands one
        // AddressDetailPresenter to the view model, which takes it into the address that
        // onSaveButtonClicked then checks and saves.
        binding?.saveButton?.setOnClickListener {
            Logger.d(TAG, "saveButton clicked")
            binding?.apply {
                val title = title()
                val identityNumber = identityNumber()
                val fullName = fullName()
                val taxNumber = taxNumber()
                val mobilePhone = mobilePhone()
                val homePhone = homePhone()
                // The save goes ahead only when all six of these values are non-null; if any one
                // comes back null, nothing reaches the view model. Company, tax office, address
                // and the location fields are passed through unchecked, so they may be null.
                if (title != null && identityNumber != null && fullName != null && taxNumber != null && mobilePhone != null && homePhone != null) {
                    // The same args.addressId decides both isEdit and addressId: with an id,
                    // isEdit is true and the id goes in as a Long; without one, isEdit is false
                    // and addressId is null.
                    viewModel?.init(
                        AddressDetailPresenter(
                            identityNumber = identityNumber,
                            hasEInvoiceCheckbox = hasEInvoiceCheckbox?.isChecked ?: false,
                            nationalityCheckbox = nationalityCheckbox?.isChecked ?: false,
                            title = title,
                            fullName = fullName,
                            company = company(),
                            taxOffice = taxOffice(),
                            taxNumber = taxNumber,
                            address = address(),
                            postcode = postCode(),
                            alsoInvoiceCheckbox = alsoInvoiceCheckbox?.isChecked ?: false,
                            mobilePhone = mobilePhone,
                            homePhone = homePhone,
                            shippingAddressCheckbox = shippingAddressCheckbox?.isChecked ?: false,
                            otherTypeOfAddressTv = otherTypeOfAddressTv(),
                            isOtherType = otherTypeOfAddressTv()?.isEnable ?: false,
                            country = country(),
                            state = state(),
                            town = town(),
                            city = city(),
                            district = district(),
                            addressTag = addressTag(),
                            isEdit = args.addressId?.id != null
                        ),
                        addressId = args.addressId?.id?.toLong()
                    )
                    onSaveButtonClicked(it)
                }
            }
        }
        // Deletion asks for confirmation first; if the fragment has no context, no dialog appears
        // and nothing is deleted.
        binding?.deleteButton?.setOnClickListener {
            Logger.d(TAG, "deleteButton clicked")

            context?.let { context ->
                CustomDialog(context).apply {
                    this.setPositiveButtonText(context.getString(R.string.yes))
                    this.setNegativeButtonText(context.getString(R.string.no))
                    // The dialog is dismissed before deleteAddress is called; only this positive
                    // button triggers the delete.
                    this.setPositiveButtonClick {
                        this.dismiss()
                        viewModel?.deleteAddress()
                    }
                    this.setNegativeButtonClick {
                        this.dismiss()
                    }
                    this.setMyTitle(context.getString(com.velvania.shopper.R.string.warning))
                    this.setContent(context.getString(R.string.sure_delete_item))
                    this.setCancelable(true)
                }.show()
            }
        }
        // These selector fields are tapped rather than typed into, so their errors are cleared on
        // click instead of on text change; the tap also opens the field's picker.
        binding?.addressTypeEditText?.setOnClickListener {
            Logger.d(TAG, "addressTypeEditText clicked")
            binding?.addressTypeLayout?.error = null
            showAddressTypeDialog()
        }
        binding?.countryEditText?.setOnClickListener {
            Logger.d(TAG, "countryEditText clicked")
            binding?.countryLayout?.error = null
            autoCountry()
        }
        binding?.stateEditText?.setOnClickListener {
            Logger.d(TAG, "stateEditText clicked")
            binding?.stateLayout?.error = null
            showStateDialog()
        }
        binding?.cityEditText?.setOnClickListener {
            Logger.d(TAG, "cityEditText clicked")
            binding?.cityLayout?.error = null
            showCityDialog()
        }
        binding?.townEditText?.setOnClickListener {
            Logger.d(TAG, "townEditText clicked")
            binding?.townLayout?.error = null
            showTownDialog(it)
        }
        binding?.districtEditText?.setOnClickListener {
            Logger.d(TAG, "districtEditText clicked")
            binding?.districtLayout?.error = null
            showDistrictDialog(it)
        }
        // The map picker is built only when getSdk returns a key and a context exists. Because
        // show is chained after the let with ?., a null at either step shows nothing. Latitude and
        // Longitude receive null when args.lat or args.lng is null.
        binding?.letUsFindYourAddress?.setOnClickListener {
            Logger.d(TAG, "letUsFindYourAddress clicked")
            viewModel?.getSdk()?.let { sdkKey ->
                context?.let { context ->
                    AddressAddMapsFragment(
                        context,
                        sdkKey,
                        Latitude(args.lat?.toDouble()),
                        Longitude(args.lng?.toDouble()),
                        args.addressText,
                        this@AddressDetailFragment
                    )
                }
            }?.show()
        }
    }

    private fun clearAutoCountry() {
        // Empty rather than null because autoCountryFields calls isEmpty through !!, so null would
        // throw; empty sends it down the unlocked branch.
        mAutoCountryName = ""
        autoCountryFields()
    }

    private fun showAddressTypeDialog() {
        // Every branch keeps individual at index 0 and corporate at index 1, so
        // addressTypeListener always sees the same positions.
        val items: List<String>
        // Haibrag shows fixed invoice type labels for Turkish and English
        if(ApplicationsManager.isCurrentApp(ApplicationsManager.AppName.Haibrag)){
            val appLanguage = CustomerValues.appLanguage
            // Only "tr" and "en" get fixed labels; any other language falls back to the string
            // resources.
            items = if (appLanguage == "tr"){
                listOf("Fatura Tipi - Bireysel", "Fatura Tipi - Kurumsal")
            } else if (appLanguage == "en"){
                listOf("Invoice Type - Individual", "Invoice Type - Corporate")
            } else {
                listOf(getString(R.string.individual_address), getString(R.string.corporate_address))
            }
        } else {
            items = listOf(getString(R.string.individual_address), getString(R.string.corporate_address))
        }

        // Without an attached context no dialog is shown.
        context?.let {
            MaterialDialog(it, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
                title(R.string.select_address_type)
                listItems(items = items, selection = addressTypeListener())
            }
        }
    }

    private fun addressTypeListener(): ItemListener = { _, index, _ ->
        // Index 0 is the individual type and 1 the corporate one, as showAddressTypeDialog lists them.
        viewModel?.isAddressTypeCompany?.value = index == 1
    }

    private fun stateListener(clearLowerLevels: Boolean): ItemListener = { _, index, _ ->
        val state = viewModel?.getStatesResponse?.value?.states?.getOrNull(index)
        viewModel?.addressData?.province = state?.title
        viewModel?.addressData?.provinceCode = state?.code
        binding?.stateEditText?.setText(state?.title ?: "")
        if (clearLowerLevels) clearCitySelection()
        viewModel?.getCities(state?.code ?: "")
    }

    private fun cityListener(): ItemListener = { _, index, _ ->
        val city = viewModel?.getCitiesResponse?.value?.cities?.getOrNull(index)
        viewModel?.addressData?.city = city?.title
        viewModel?.addressData?.cityCode = city?.code
        binding?.cityEditText?.setText(city?.title ?: "")
        clearTownSelection()
        viewModel?.getTowns(city?.code ?: "")
    }

    private fun townListener(): ItemListener = { _, index, _ ->
        val town = viewModel?.getTownsResponse?.value?.towns?.getOrNull(index)
        viewModel?.addressData?.town = town?.title
        viewModel?.addressData?.townCode = town?.code
        binding?.townEditText?.setText(town?.title ?: "")
        clearDistrictSelection()
        viewModel?.getDistricts(town?.code ?: "")
    }

    private fun districtListener(): ItemListener = { _, index, _ ->
        val district = viewModel?.getDistrictsResponse?.value?.data?.getOrNull(index)
        viewModel?.addressData?.district = district?.title
        viewModel?.addressData?.districtCode = district?.code
        binding?.districtEditText?.setText(district?.title ?: "")
    }

    private fun showDistrictDialog(view: View) {
        Logger.d(this.TAG, "districtEditText click listener. isFocusable: ${view.isFocusable}")
        context?.let {

            if(needDistrictManualInput) {
                // Removing the drawable hides the dropdown chevron so the field looks like a plain
                // text input.
                binding?.districtEditText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                Logger.d(this.TAG, "District manuel seçilecek.")
            } else {
                binding?.districtEditText?.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_chevron_down_24,0)
                // A missing response yields an empty list. Null titles become "", so each item's
                // index still matches districtArray, e.g. three districts with one null title
                // still give three rows.
                val districtArray = viewModel?.getDistrictsResponse?.value?.data ?: ArrayList()
                val stringArray = districtArray.map { district -> district?.title ?: "" }.toMutableList()
                Logger.d(this.TAG, "district size: ${stringArray.size}")
                MaterialDialog(it, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
                    title(R.string.select_district)
                    listItems(items = stringArray, selection = districtListener())
                }
            }
        }
    }

    private fun autoCountryFields() {

        // Auto mode needs both a non-empty name and addressData; for example "" goes to the else
        // branch even when addressData exists.
        if (!this.mAutoCountryName!!.isEmpty() && viewModel!!.addressData != null) {
            binding!!.districtEditText.setText(viewModel!!.addressData!!.getLocationName())
            viewModel!!.addressData!!.setLocationId(viewModel!!.addressData!!.getLocationId())

            // All four settings are changed together so the field can take neither focus, typing
            // nor a cursor.
            binding!!.districtEditText.isFocusable = false
            binding!!.districtEditText.isEnabled = false
            binding!!.districtEditText.inputType = InputType.TYPE_NULL
            binding!!.districtEditText.isCursorVisible = false

            binding!!.autoAddressLayout.visibility = View.VISIBLE

            binding!!.autoAddressEditText.setText(this.mAutoCountryName)
            binding!!.autoAddressEditText.isFocusable = false
            binding!!.autoAddressEditText.isEnabled = false
            binding!!.autoAddressEditText.inputType = InputType.TYPE_NULL
            binding!!.autoAddressEditText.isCursorVisible = false

            // The manual address layout is hidden while the country is filled in automatically.
            binding!!.addressLayout.visibility = View.GONE
        } else {

            // The hidden auto field still receives the name, and nationality is reset to "0", so
            // the nationality switch state is not carried over.
            binding!!.autoAddressEditText.setText(this.mAutoCountryName)
            viewModel!!.addressData!!.setNationality("0")
            binding!!.autoAddressEditText.isFocusable = false
            binding!!.autoAddressEditText.isEnabled = false
            binding!!.autoAddressEditText.inputType = InputType.TYPE_NULL
            binding!!.autoAddressEditText.isCursorVisible = false

            binding!!.autoAddressLayout.visibility = View.GONE
            binding!!.districtEditText.isFocusable = true
            binding!!.districtEditText.isEnabled = true
            binding!!.districtEditText.inputType = InputType.TYPE_CLASS_TEXT
            binding!!.districtEditText.isCursorVisible = true
            // Each click re-reads needDistrictManualInput, so the list or manual input follows the
            // flag's current value.
            binding!!.districtEditText.setOnClickListener { view -> showDistrictDialog(view) }
        }
    }

    private fun onNationalityChanged(button: CompoundButton?, isChecked: Boolean) {
        viewModel?.addressData?.setNationality(if (isChecked) "1" else "0")
        // The identity number is only asked for non-nationals on individual addresses
        if (viewModel?.addressData?.isCompanyActive == "0" && viewModel?.isFieldActive(AddressFieldType.IdentityNumber) == true) {
            if (isChecked) {
                // The text is cleared before hiding so a stale number is not kept in addressData.
                binding?.identityNumberEditText?.setText("")
                binding?.identityNumberLayout?.visibility = View.GONE
            } else {
                binding?.identityNumberLayout?.visibility = View.VISIBLE
            }
        }
    }

    private fun onEInvoiceChanged(button: CompoundButton?, isChecked: Boolean) {
        viewModel?.addressData?.setHasEInvoice(if (isChecked) "1" else "0")
    }

    private fun onAlsoInvoiceChanged(button: CompoundButton?, isChecked: Boolean) {
        // Stored as an Int 1/0, unlike the String flags set by the other switch handlers.
        viewModel?.addressData?.setAlsoInvoice(if (isChecked) 1 else 0)
    }

    private fun onLocationPermissionClick(view: View) {
        // Request code 1 identifies this request in the fragment's permission result; when the
        // permission is already granted, allowed() runs immediately.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
            Logger.d(this.TAG, "izin yok ilk kez istendi")
        } else {
            Logger.d(this.TAG, "izin var devam et")
            allowed()
        }
    }

    private fun showStateDialog() {
        context?.let {
            // A missing response gives an empty list, and null titles become "" so indices match
            // statesArray.
            val statesArray = viewModel?.getStatesResponse?.value?.states ?: ArrayList()
            val stringArray = statesArray.map { state -> state?.title ?: "" }.toMutableList()
            MaterialDialog(it, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
                title(R.string.select_state)
                // Unlike the other dialogs, this listener is built with an argument of true.
                listItems(items = stringArray, selection = stateListener(true))
            }
        }
    }

    private fun showCityDialog() {
        context?.let {
            val citiesArray = viewModel?.getCitiesResponse?.value?.cities ?: ArrayList()
            // Null titles become "" so each row's index matches citiesArray.
            val stringArray = citiesArray.map { city -> city?.title ?: "" }.toMutableList()
            MaterialDialog(it, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
                title(R.string.select_city)
                listItems(items = stringArray, selection = cityListener())
            }
        }
    }

    private fun showTownDialog(view: View) {
        Logger.d(this.TAG, "townEditText click listener. isFocusable: ${view.isFocusable}")
        context?.let {
            // Unlike the district field, the drawable is left unchanged here.
            if(needTownManualInput) {
                Logger.d(this.TAG, "Town manuel seçilecek.")
            } else {
                val townsArray = viewModel?.getTownsResponse?.value?.towns ?: ArrayList()
                // Null titles become "" so each row's index stays aligned with townsArray for
                // townListener.
                val stringArray = townsArray.map { district -> district?.title ?: "" }.toMutableList()
                Logger.d(this.TAG, "town size: ${stringArray.size}")
                MaterialDialog(it, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
                    title(R.string.select_town)
                    listItems(items = stringArray, selection = townListener())
                }
            }
        }
    }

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

    /**
     * Registers every observer and then starts the tax office request. Calling it more than once
     * adds duplicate observers, so each result would be handled several times.
     */
    private fun setObservers() {
        viewModel?.setAddressResponse?.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Error -> {
                    // Only the first field of the first message item is used. For example,
                    // errorField ["post_code","title"] marks only the post code layout, and the
                    // whole message goes there.
                    val errorField = it.messageItem?.firstOrNull()?.errorField?.firstOrNull()
                    // "town" and "town_code" both mark townLayout, and "district" and
                    // "district_code" both mark districtLayout. Province errors have no input to
                    // mark, so they show as a toast, as do unknown fields.
                    errorField?.let { field ->
                        when (field) {
                            "title" -> {
                                binding?.titleLayout?.setErrorFromApi(it.message)
                            }
                            "fullname" -> {
                                binding?.fullNameLayout?.setErrorFromApi(it.message)
                            }
                            "mobile_phone" -> {
                                binding?.mobilePhoneEditText?.setErrorFromApi(it.message)
                            }
                            "home_phone" -> {
                                binding?.homePhoneEditText?.setErrorFromApi(it.message)
                            }
                            "company" -> {
                                binding?.companyLayout?.setErrorFromApi(it.message)
                            }
                            "district" -> {
                                binding?.districtLayout?.setErrorFromApi(it.message)
                            }
                            "town" -> {
                                binding?.townLayout?.setErrorFromApi(it.message)
                            }
                            "address" -> {
                                binding?.addressLayout?.setErrorFromApi(it.message)
                            }
                            "post_code" -> {
                                binding?.postCodeLayout?.setErrorFromApi(it.message)
                            }
                            "city_code" -> {
                                binding?.cityLayout?.setErrorFromApi(it.message)
                            }
                            "town_code" -> {
                                binding?.townLayout?.setErrorFromApi(it.message)
                            }
                            "district_code" -> {
                                binding?.districtLayout?.setErrorFromApi(it.message)
                            }
                            "country_code" -> {
                                binding?.countryLayout?.setErrorFromApi(it.message)
                            }
                            "tax_office" -> {
                                binding?.taxOfficeLayout?.setErrorFromApi(it.message)
                            }
                            "tax_number" -> {
                                binding?.taxNumberLayout?.setErrorFromApi(it.message)
                            }
                            "identity_number" -> {
                                binding?.identityNumberLayout?.setErrorFromApi(it.message)
                            }
                            "province" -> {
                                context?.let { it1 ->
                                    Toasty.error(it1, it.message).show()
                                }
                            }
                            else -> {
                                // Generic error ya da farklı bir field hatası
                                context?.let { it1 ->
                                    Toasty.error(
                                        it1,
                                        it.message
                                    ).show()
                                }
                            }
                        }
                    } ?: run {
                        // Generic error ya da farklı bir field hatası
                        context?.let { it1 ->
                            Toasty.error(
                                it1,
                                it.message
                            ).show()
                        }
                    }

                }
                is Result.Success -> {
                    // Without a context, no dialog is shown, but the RxBus event below is still
                    // published.
                    context?.let { context ->
                        val dialog = CustomDialog(context)
                        dialog.setPositiveButtonText(
                            context.getString(R.string.ok)
                        )
                        // The dialog can't be cancelled, so the OK button is the only way out; it
                        // also leaves the screen.
                        dialog.setPositiveButtonClick {
                            dialog.dismiss()
                            onBackPressed()
                        }
                        dialog.setMyTitle(
                            context.getString(R.string.successful)
                        )
                        dialog.setContent(it.data?.message.getApiMessage())
                        dialog.setCancelable(false)
                        dialog.show()
                    }
                    // event bus > screen listener refresh
                    if (viewModel?.addressData?.id.isNullOrEmpty()) {
                        // An empty or null id means the form created a new address; otherwise the
                        // edited addressData goes out with the update event.
                        RxBus.publish(Events.AddressAdded())
                    } else {
                        RxBus.publish(Events.AddressUpdated(viewModel?.addressData))
                    }
                }
            }
        }
        // A successful delete publishes the event before the dialog is built, so listeners are
        // told even when there is no context.
        viewModel?.deleteAddressResponse?.observe(viewLifecycleOwner) { it ->
            when (it) {
                is Result.Success -> {
                    // Sends the id of the address being edited, which can be null.
                    RxBus.publish(Events.AddressDeleted(viewModel?.addressData?.id))
                    context?.let { context ->
                        val dialog = CustomDialog(context)
                        dialog.setPositiveButtonText(
                            context.getString(R.string.ok)
                        )
                        dialog.setPositiveButtonClick {
                            dialog.dismiss()
                            onBackPressed()
                        }
                        dialog.setMyTitle(
                            context.getString(R.string.successful)
                        )
                        dialog.setContent(it.data?.message.getApiMessage())
                        dialog.setCancelable(false)
                        dialog.show()
                    }
                }
                is Result.Error -> {
                    // Unlike the success dialogs, this one can be cancelled and its button only
                    // dismisses, so the user stays on the form.
                    context?.let { ctx ->
                        val dialog = CustomDialog(ctx)
                        dialog.setPositiveButtonText(ctx.getString(R.string.ok))
                        // Dismissing here keeps the user on the address form, since onBackPressed
                        // is not called.
                        dialog.setPositiveButtonClick {
                            dialog.dismiss()
                        }
                        dialog.setMyTitle(ctx.getString(R.string.warning))
                        dialog.setContent(it.message)
                        dialog.setCancelable(true)
                        dialog.show()
                    }
                }
            }
        }
        // Showing the country field on every result makes it visible even when the list is null or
        // empty.
        viewModel?.getCountriesResponse?.observe(viewLifecycleOwner) {
            Logger.d(TAG, "getCountriesResponse County count: " + it.countries?.count().toString())
            binding?.countryLayout?.visibility = View.VISIBLE
            // A country is matched only when addressData already holds a non-empty countryCode;
            // otherwise the field is cleared and no state or city request is made.
            if (viewModel?.addressData != null && viewModel?.addressData?.countryCode != null && viewModel?.addressData?.countryCode!!.length > 0) {
                // get selected country
                val countryItem = it.countries?.firstOrNull { country ->
                    country?.code == viewModel?.addressData?.countryCode
                }
                // If no country has the saved code, countryItem is null, so both the code and the
                // name in addressData become null.
                viewModel?.addressData?.countryCode = countryItem?.code
                viewModel?.addressData?.country = countryItem?.title
                binding?.countryEditText?.setText(countryItem?.title ?: "")
                // Only the string "1" counts as having states. For example, a hasState of "0",
                // null or no match at all goes to getCities with the matched code, or with "" when
                // there is no match.
                if (countryItem?.hasState == "1") {
                    //get province data
                    viewModel?.getStatesByCountry(countryItem.code ?: "")
                } else {
                    // get cities data
                    viewModel?.getCities(countryItem?.code ?: "")
                }
            } else {
                // No saved country means the cascade stops here until another country is chosen.
                binding?.countryEditText?.setText("")
            }
        }
        viewModel?.getStatesResponse?.observe(viewLifecycleOwner) {
            // stores the chosen state and loads its cities
            fun fillStateUI(stateItem: StateModel?) {
                viewModel?.addressData?.provinceCode = stateItem?.code
                viewModel?.addressData?.province = stateItem?.title
                binding?.stateEditText?.setText(stateItem?.title ?: "")
                viewModel?.getCities(stateItem?.code ?: "")
            }

            // An empty but non-null states list hides the state field; a null list falls into the
            // visible branch, where every lookup gives null.
            var stateItem: StateModel?
            if (it.states != null && it.states.isEmpty()) {
                binding?.stateLayout?.visibility = View.GONE
            } else {
                binding?.stateLayout?.visibility = View.VISIBLE
                // A saved provinceCode takes priority over the detected province name.
                if (viewModel?.addressData != null && viewModel?.addressData?.provinceCode != null && viewModel?.addressData?.provinceCode!!.length > 0) {
                    // get selected state
                    stateItem = it.states?.firstOrNull { state ->
                        state?.code == viewModel?.addressData?.provinceCode
                    }
                    fillStateUI(stateItem)
                } else {
                    // With no saved code and no detected name, the field stays empty and no cities
                    // are requested.
                    binding?.stateEditText?.setText("")
                    // match the automatically detected province name
                    if (!mAutoProvinceName.isNullOrEmpty()) {
                        // Matches on the exact title. A null match still calls fillStateUI, which
                        // clears provinceCode and requests cities with "".
                        stateItem = it?.states?.firstOrNull { state: StateModel? ->
                            state?.title == mAutoProvinceName
                        }
                        fillStateUI(stateItem)
                    }
                }
            }
        }
        // The same code-then-detected-name matching as the states observer, one level down, ending
        // in a towns request.
        viewModel?.getCitiesResponse?.observe(viewLifecycleOwner) {
            // stores the chosen city and loads its towns
            fun fillCityUI(cityItem: CityModel?) {
                viewModel?.addressData?.cityCode = cityItem?.code
                viewModel?.addressData?.city = cityItem?.title
                binding?.cityEditText?.setText(cityItem?.title ?: "")
                viewModel?.getTowns(cityItem?.code ?: "")
            }

            var cityItem: CityModel?
            Logger.d(TAG, "setAutoProvinceName setAutoProvinceName setAutoProvinceName setAutoProvinceName -> " + mAutoProvinceName)
            Logger.d(TAG, "getCitiesResponse City count: " + it.cities?.count().toString())
            // As with states, only an empty non-null list hides the city field.
            if (it.cities != null && it.cities.isEmpty()) {
                binding?.cityLayout?.visibility = View.GONE
            } else {
                binding?.cityLayout?.visibility = View.VISIBLE
                // A saved cityCode wins. Otherwise the detected province name, not a city name, is
                // compared with city titles, so a city named like the province is picked.
                if (viewModel?.addressData != null && viewModel?.addressData?.cityCode != null && viewModel?.addressData?.cityCode!!.length > 0) {
                    // get selected city
                    cityItem = it.cities?.firstOrNull { city: CityModel ->
                        city.code == viewModel?.addressData?.cityCode
                    }
                    fillCityUI(cityItem)
                } else {
                    // Clears the city text before trying the detected name, so stale text stays
                    // away when nothing matches.
                    binding?.cityEditText?.setText("")
                    // match the automatically detected province name
                    if (!mAutoProvinceName.isNullOrEmpty()) {
                        // A null match still reaches fillCityUI, which clears cityCode and city
                        // and requests towns with "".
                        var cityItem: CityModel? = it.cities?.firstOrNull { city: CityModel ->
                            city.title == mAutoProvinceName
                        }
                        fillCityUI(cityItem)
                    }
                }
            }
        }
        // Picks the town for the address and requests its districts; when nothing is saved it
        // tries the detected town names instead.
        viewModel?.getTownsResponse?.observe(viewLifecycleOwner) {
            // stores the chosen town and loads its districts
            fun fillTownUI(townItem: TownModel?) {
                viewModel?.addressData?.townCode = townItem?.code
                viewModel?.addressData?.town = townItem?.title
                binding?.townEditText?.setText(townItem?.title ?: "")
                viewModel?.getDistricts(townItem?.code ?: "")
            }

            var townItem: TownModel? = null
            Logger.d(TAG, "getTownsResponse Town count: " + it.towns?.count().toString())
            // An empty non-null list hides the town field and skips the focus settings below.
            if (it.towns != null && it.towns.isEmpty()) {
                binding?.townLayout?.visibility = View.GONE
            } else {
                binding?.townLayout?.visibility = View.VISIBLE

                // Here the list is either null or non-empty. For example, null gives true and
                // makes the field typeable, while a list of five towns gives false and keeps it
                // not focusable.
                needTownManualInput = it.towns?.isEmpty() ?: true

                // A saved townCode is matched by code; the next branch handles a saved town name
                // with no code.
                if (viewModel?.addressData != null && viewModel?.addressData?.townCode != null && viewModel?.addressData?.townCode!!.length > 0) {
                    // get selected town
                    townItem = it.towns?.firstOrNull { town ->
                        town?.code == viewModel?.addressData?.townCode
                    }
                    fillTownUI(townItem)
                } else if (viewModel?.addressData != null && viewModel?.addressData?.town != null && viewModel?.addressData?.town!!.length > 0) {
                    // get selected town
                    townItem = it.towns?.firstOrNull { town ->
                        town?.title == viewModel?.addressData?.town
                    }
                    fillTownUI(townItem)
                } else {
                    // The detected-name path runs only when no town code or name is saved.
                    binding?.townEditText?.setText("")

                    if (it.towns != null) {
                        // For each detected name, scans the loaded towns in order; the first title
                        // that equals it ends both loops through the autoTowns label.
                        autoTowns@ for ((key, value) in mAutoTownList.entries) {
                            Logger.d(TAG, "Tahmini ilçe isimleri: " + mAutoTownList.values.toString())
                            for (i in 0..it.towns.count()-1) {
                                // The "!!" throws if the loaded list contains a null entry.
                                if (it.towns[i]!!.title == value) {
                                    binding?.townEditText?.setText(it.towns[i]!!.title)
                                    Logger.d(TAG, "İlçe sonucu, servis ile uyuşan değer      : " + it.towns[i]!!.title)
                                    townItem = it.towns.firstOrNull { town ->
                                        town?.title == value
                                    }
                                    // Shows the detected neighborhood, upper-cased with
                                    // Locale.ROOT, plus " MAH" in the district field. A null name
                                    // gives the text "null MAH".
                                    binding?.districtEditText?.setText(mAutoNeighborhoodName?.uppercase(Locale.ROOT) + " MAH")
                                    viewModel?.addressData?.district = mAutoNeighborhoodName?.uppercase(Locale.ROOT) + " MAH"
                                    viewModel?.addressData?.townCode = townItem?.code
                                    viewModel?.addressData?.town = townItem?.title

                                    // get district data
                                    viewModel?.getDistricts(townItem?.code ?: "")
                                    // Leaves the outer loop too, so later detected names aren't
                                    // tried once one has matched.
                                    break@autoTowns
                                } else {
                                    Logger.d(TAG, "Servisle uyuşan ilçe bilgisi bulunamadı!!!")
                                }
                            }
                        }
                    }
                }

                // Applied after every non-empty-branch result, so the town field's focus follows
                // the latest list.
                binding?.townEditText?.isFocusable = needTownManualInput
                binding?.townEditText?.isFocusableInTouchMode = needTownManualInput
                Logger.d(TAG, "townEditText isFocusable: " + binding?.townEditText?.isFocusable)
            }
        }
        // Shows the district field and matches the saved district by code. When no code matches,
        // it keeps the saved name as free text.
        viewModel?.getDistrictsResponse?.observe(viewLifecycleOwner) {
            Logger.d(
                TAG,
                "getDistrictsResponse District count: " + it.data?.count().toString()
            )
            // As with the other levels, an empty non-null list hides the field and leaves its
            // focus unchanged.
            if (it.data != null && it.data.isEmpty()) {
                binding?.districtLayout?.visibility = View.GONE
            } else {
                binding?.districtLayout?.visibility = View.VISIBLE
                // True only for a null list, so the district field is typeable only when no list
                // was returned.
                needDistrictManualInput = it.data?.isEmpty() ?: true
                // Either a saved code or a saved name is enough to try a match. The match itself
                // always uses the code, so a saved name alone falls to the else branch below.
                if ((viewModel?.addressData != null && viewModel?.addressData?.districtCode != null && viewModel?.addressData?.districtCode!!.length > 0)
                    || (viewModel?.addressData != null && viewModel?.addressData?.district != null && viewModel?.addressData?.district!!.length > 0)) {
                    // get selected district
                    val districtItem = it.data?.firstOrNull { district ->
                        district?.code == viewModel?.addressData?.districtCode
                    }
                    // A code match overwrites both the code and the title in addressData with the
                    // loaded values.
                    if (districtItem != null) {
                        viewModel?.addressData?.districtCode = districtItem.code
                        viewModel?.addressData?.district = districtItem.title
                        binding?.districtEditText?.setText(districtItem.title ?: "")
                    } else {
                        // Keeps the saved name, which may be the " MAH" text stored by the towns
                        // observer, as free text.
                        binding?.districtEditText?.setText(viewModel?.addressData?.district ?: "")
                    }
                } else {
                    binding?.districtEditText?.setText("")
                }
                binding?.districtEditText?.isFocusable = needDistrictManualInput
                binding?.districtEditText?.isFocusableInTouchMode = needDistrictManualInput
                Logger.d(TAG, "districtEditText isFocusable: " + binding?.districtEditText?.isFocusable)
            }
        }
        // The form is filled through runData only after the address field settings arrive.
        viewModel?.getAddressFieldsResponse?.observe(viewLifecycleOwner) {
            Logger.d(TAG, "veriler hazır çalışacak.")
            runData()
        }
        // Switches the form between corporate and individual layouts and writes companyActive as
        // "1" or "0" into addressData.
        viewModel?.isAddressTypeCompany?.observe(viewLifecycleOwner) {
            if (it) {
                // corporate process
                viewModel?.addressData?.companyActive = "1"
                // In corporate mode, identity number and nationality are always hidden, and each
                // company field appears only if isFieldActive reports it.
                binding?.addressTypeEditText?.setText(R.string.corporate_address)
                binding?.identityNumberLayout?.visibility = View.GONE
                binding?.nationalityCheckbox?.visibility = View.GONE
                // process visibility
                binding?.companyLayout?.visibility =
                    if (viewModel?.isFieldActive(AddressFieldType.Company) == true) View.VISIBLE else View.GONE
                binding?.taxOfficeLayout?.visibility =
                    if (viewModel?.isFieldActive(AddressFieldType.TaxOffice) == true) View.VISIBLE else View.GONE
                binding?.taxNumberLayout?.visibility =
                    if (viewModel?.isFieldActive(AddressFieldType.TaxNumber) == true) View.VISIBLE else View.GONE
                binding?.hasEInvoiceCheckbox?.visibility =
                    if (viewModel?.isFieldActive(AddressFieldType.HasEInvoice) == true) View.VISIBLE else View.GONE
            } else {
                // single process
                viewModel?.addressData?.companyActive = "0"
                binding?.addressTypeEditText?.setText(R.string.individual_address)
                binding?.companyLayout?.visibility = View.GONE
                binding?.taxOfficeLayout?.visibility = View.GONE
                binding?.taxNumberLayout?.visibility = View.GONE
                binding?.hasEInvoiceCheckbox?.visibility = View.GONE
                // For example, an active identity field is still hidden when nationality is "1";
                // any other nationality value, null included, shows it.
                binding?.identityNumberLayout?.visibility =
                    if (viewModel?.isFieldActive(AddressFieldType.IdentityNumber) == true && viewModel?.addressData?.nationality != "1") View.VISIBLE else View.GONE
                binding?.nationalityCheckbox?.visibility =
                    if (viewModel?.isFieldActive(AddressFieldType.Nationality) == true) View.VISIBLE else View.GONE
                // process visibility
                binding?.postCodeLayout?.visibility =
                    if (viewModel?.isFieldActive(AddressFieldType.PostCode) == true) View.VISIBLE else View.GONE
            }
        }
        // The loading flag maps straight onto the base fragment's showLoading and hideLoading.
        viewModel?.loading?.observe(viewLifecycleOwner) {
            if (it) showLoading()
            else hideLoading()
        }
        // The request starts before its observer is attached; the LiveData still hands its latest
        // value to the observer when it becomes active.
        viewModel?.getCustomerGetTax()

        // An empty tax office list leaves the field with no adapter and no listeners.
        viewModel?.getTaxResponse?.observe(viewLifecycleOwner) {
            if (!it.data.isEmpty()) {
                // Without a context the adapter is null, and setAdapter receives null.
                val adapter = context?.let { context ->
                    ArrayAdapter(
                        context,
                        android.R.layout.simple_dropdown_item_1line,
                        it.data
                    )
                }
                binding?.taxOfficeEditText?.setAdapter(adapter)
                // A picked suggestion is trimmed and stored under "selectedTag" through Share.
                binding?.taxOfficeEditText?.setOnItemClickListener { parent, _, position, _ ->
                    val selectedTag = parent.getItemAtPosition(position).toString().trim()
                    Share.put("selectedTag", selectedTag)
                }
                // On every dropdown dismissal the trimmed field text is stored under the same key,
                // so text typed without picking a suggestion is also kept.
                binding?.taxOfficeEditText?.setOnDismissListener({
                    val typedText = binding?.taxOfficeEditText?.text.toString().trim()
                    Share.put("selectedTag", typedText)
                })
            }
        }

    }

    /**
     * Each validity change overwrites the stored phone. A valid entry stores the full number with
     * its plus prefix, and an invalid one stores an empty string, so the address never keeps a
     * number the picker rejects.
     */
    private fun setPhoneChangeListeners() {
        binding?.mobilePhoneCcp?.setPhoneNumberValidityChangeListener { isValidNumber ->
            Logger.d(TAG,"mobilePhone Validity: $isValidNumber, mobilePhone: ${binding?.mobilePhoneCcp?.fullNumberWithPlus}")
            viewModel?.addressData?.mobilePhone = if (isValidNumber) { binding?.mobilePhoneCcp?.fullNumberWithPlus ?: ""} else ""
        }
        binding?.homePhoneCcp?.setPhoneNumberValidityChangeListener { isValidNumber ->
            Logger.d(TAG,"homePhone Validity: $isValidNumber, homePhone: ${binding?.homePhoneCcp?.fullNumberWithPlus}")
            viewModel?.addressData?.homePhone = if (isValidNumber) { binding?.homePhoneCcp?.fullNumberWithPlus ?: ""} else ""
        }
    }

    private fun setViews() {
        // Add shows the add_address title, and any other page type, Edit included, shows
        // edit_address.
        setTitle( (if (viewModel?.detailPageType == AddressDetailPageType.Add) R.string.add_address else R.string.edit_address).let { getString(it) } )

        // The location-finder entry is shown only when the config value is exactly "1". Any other
        // value, null included, hides it.
        if (InitConstants.myAddressesUseLocation == "1") binding?.letUsFindYourAddress?.visibility = View.VISIBLE else binding?.letUsFindYourAddress?.visibility = View.GONE

        // The warning shows only when a position list exists and is not the hide position. Its
        // localized text is rendered as HTML.
        if (InitConstants.addressAlertMessageTagData?.positionList != null && InitConstants.addressAlertMessageTagData?.positionList != TagPosition.hide.toString()) {
            binding?.tvWarningText?.visibility = View.VISIBLE
            binding?.tvWarningText?.text = InitConstants.addressAlertMessageTagData?.translation?.localeValue?.text?.toHtmlSpanned()
        } else binding?.tvWarningText?.visibility = View.GONE
    }

    /**
     * Sets layout visibility from each field's showMobile flag. Null items and field names not
     * listed here fall through the when unchanged.
     */
    private fun setVisibilityForBeginning() {
        viewModel?.addressFields?.forEach { item ->
            when (item?.fieldName) {
                AddressFieldType.IsCompanyActive.addressFieldName -> {
                    binding?.addressTypeLayout?.visibility = visibility(item)
                }
                AddressFieldType.Title.addressFieldName -> {
                    binding?.titleLayoutContainer?.visibility = visibility(item)
                }
                AddressFieldType.Country.addressFieldName -> {
                    binding?.countryLayout?.visibility = visibility(item)
                }
                AddressFieldType.HomePhone.addressFieldName -> {
                    binding?.homePhoneLayout?.visibility = visibility(item)
                }
                AddressFieldType.MobilePhone.addressFieldName -> {
                    binding?.mobilePhoneLayout?.visibility = visibility(item)
                }
            }
        }
    }

    /**
     * Only the string "1" means visible, so "0", null or any other value gives GONE.
     */
    private fun visibility(addressField: AddressFieldModel) = if (addressField.showMobile == "1") View.VISIBLE else View.GONE

    override fun addressAddMapsInterface(
        newOpenAddress : String,
        postCode : String,
        autoCountryName : String,
        autoProvinceName : String,
        autoDistrictName : String,
        autoNeighborhoodName : String,
        autoCountryCode : String,
        autoTownList : HashMap<Int, String>
    ) {
        mAutoCountryName = autoCountryName
        mAutoProvinceName = autoProvinceName
        mAutoDistrictName = autoDistrictName
        mAutoNeighborhoodName = autoNeighborhoodName
        mAutoCountryCode = autoCountryCode
        mAutoTownList = autoTownList
        // The map's open address and post code overwrite whatever the user had typed.
        binding?.addressEditText?.setText(newOpenAddress)
        binding?.postCodeEditText?.setText(postCode)

        // llContainer is asserted non-null, so this callback has to arrive while the view is
        // inflated.
        Snackbar.make(binding?.llContainer!!, resources.getString(R.string.please_check_your_address_information), Snackbar.LENGTH_LONG).show()

        // Runs after the mAuto values above are assigned, so they are in place when it runs.
        autoCountry()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Resize mode is set on attach and switched back to adjust-pan in onDetach, which limits
        // the keyboard change to this fragment's lifetime.
        activity?.setSoftInputModeResizable()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this).get(AddressDetailViewModel::class.java)

        if (arguments != null && arguments?.containsKey("address") == true) {
            // A copy is stored so that edits made through the view model change a separate object,
            // not the address passed in through the arguments.
            viewModel?.addressData = (arguments?.getSerializable("address") as AddressModel).copy()
        }

        // A missing type becomes an empty string and is still written to pageType.
        val type : String = arguments?.getString("address_detail_type") ?: ""

        viewModel?.setPageType(type)

        Logger.d(TAG, "\ntitle: ${viewModel?.addressData?.title}, fullName: ${viewModel?.addressData?.fullName}\n, type: $type")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        AnalyticsFunctions.screen("adres_detay")

        binding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.fragment_address_detail,
            container,
            false
        )
        // The view model is bound before the setup calls so layout expressions read the same
        // instance.
        binding?.viewModel = viewModel
        setViews()
        setObservers()
        setListeners()

        // Called after setObservers, so the observers are already attached when the field list is
        // requested.
        viewModel?.getAddressFields()

        binding?.saveButton?.setBackgroundColor(ColorsAndBackgrounds.appMainColor)

        // This replaces any existing filters on the field with only the emoji filter.
        binding?.addressEditText?.filters =
            arrayOf(setEmojiDisableFilter())

        // Returns null when the binding is null; otherwise the root goes through
        // setChildFragmentView.
        return binding?.root?.let { setChildFragmentView(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both references are cleared here, so later safe calls on them do nothing.
        viewModel = null
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        activity?.setSoftInputModeAdjustPan()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        when (requestCode) {
            1 -> {
                // For request code 1, allowed runs only when results are non-empty and fine
                // location is granted. The grant is read through ContextCompat, not from the
                // grantResults values.
                if ((grantResults.isNotEmpty()) && (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) allowed()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        Logger.d(TAG, "onResume methodu çalıştı...")
        // The keyboard is hidden every time the fragment resumes, including when it returns from
        // the map screen.
        Tool.hideKeyboard(activity)
        super.onResume()
    }


    /**
     * Api'den gelen mesajları editText içerisinde hata olarak göstermek için...
     */
    private fun EditText.setErrorFromApi(message: String?) {
        // A hidden field is made visible first so that the error and the focus can show.
        if (this.visibility == View.GONE) this.visibility = View.VISIBLE
        this.error = message
        this.requestFocus()
    }
}
