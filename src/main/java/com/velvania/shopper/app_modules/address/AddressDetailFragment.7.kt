/*
 * Keeps the address form in step with the view model by observing its LiveData results and writing
 * them both into the form's views and back into viewModel.addressData. Location data loads as a
 * cascade: the countries result picks the saved country and requests states (when hasState is "1")
 * or cities directly, and the state, city and town results each store their pick and request the
 * next level down. Save and delete results show an error on a form field, a toast or a dialog, and
 * publish RxBus events for other screens. Other observers toggle the corporate and individual
 * fields, the loading indicator and the tax office suggestions. Every observer is tied to
 * viewLifecycleOwner, so setObservers must run after the fragment's view exists.
 */
package com.velvania.shopper.app_modules.address

import android.view.View
import android.widget.ArrayAdapter
import com.velvania.shopper.R
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.custom_views.CustomDialog
import com.velvania.shopper.databinding.FragmentAddressDetailBinding
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.data.CityModel
import com.velvania.shopper.model.data.StateModel
import com.velvania.shopper.model.data.TownModel
import com.velvania.shopper.model.enum_.AddressFieldType
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.Share
import com.velvania.shopper.util.getApiMessage
import es.dmoral.toasty.Toasty
import java.util.Locale

/*
 * This file holds one section of AddressDetailFragment: the code that attaches the
 * view model's LiveData observers and updates the address form from their results.
 * Members declared in other sections and used here:
 *
 * private fun runData()
 * private fun TextInputLayout.setErrorFromApi(message: String?)
 * private fun EditText.setErrorFromApi(message: String?)
 */
class AddressDetailFragment : BaseFragment(), AddressAddMapsFragment.AddressAddMapsInterface {
    /**
     * Nullable and read with safe calls everywhere here, so a result that arrives while the
     * binding is null changes no view.
     */
    internal var binding: FragmentAddressDetailBinding? = null
    internal var viewModel: AddressDetailViewModel? = null
    /**
     * Written by the districts observer and used to make districtEditText focusable only when the
     * loaded list is null.
     */
    private var needDistrictManualInput: Boolean = false
    /**
     * Same rule as needDistrictManualInput, but for townEditText and the towns list.
     */
    private var needTownManualInput: Boolean = false
    /**
     * Detected province name; when no code is saved, the states and cities observers both match it
     * against item titles.
     */
    private var mAutoProvinceName: String? = null
    private var mAutoDistrictName: String? = null
    /**
     * Only the values are read here; each value is compared with town titles until one matches.
     */
    private var mAutoTownList: HashMap<Int, String> = HashMap<Int, String>()
    private var mAutoNeighborhoodName: String? = null
    val TAG: String = AddressDetailFragment::class.java.simpleName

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
                        town?.code == viewModel?.addressData?.townCode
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
                                        town?.title == mAutoDistrictName
                                    }
                                    // Shows the detected neighborhood, upper-cased with
                                    // Locale.ROOT, plus " MAH" in the district field. A null name
                                    // gives the text "null MAH".
                                    binding?.districtEditText?.setText(mAutoNeighborhoodName?.toUpperCase(Locale.ROOT) + " MAH")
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
                        // Keeps the saved name, or the " MAH" text written by the towns observer
                        // when the district name is empty, as free text.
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
        viewModel?.isAddressTypeCompany()?.observe(viewLifecycleOwner) {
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

}
