/*
 * Lets the user edit an address, building bottom-sheet pick lists for address type, state, city,
 * town and district from the view model's latest loaded responses. Switch changes are written into
 * the view model's addressData as "1"/"0" flags. autoCountry toggles between a locked mode, where
 * the country is filled in automatically and the district is read-only, and a manual mode where
 * the district opens a list on click. Every method shares binding and viewModel, and autoCountry's
 * !! calls need both of them and mAutoCountryName set before it runs.
 */
package com.velvania.shopper.app_modules.address

import android.Manifest
import android.content.pm.PackageManager
import android.text.InputType
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItems
import com.afollestad.materialdialogs.title
import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.R
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.databinding.FragmentAddressDetailBinding
import com.velvania.shopper.model.enum_.AddressFieldType
import com.velvania.shopper.util.Logger

class AddressDetailFragment : BaseFragment(),AddressAddMapsFragment.AddressAddMapsInterface {


    /**
     * Nullable, so the ?. calls do nothing when it is null, while the !! calls in autoCountry
     * throw.
     */
    internal var binding: FragmentAddressDetailBinding? = null
    internal val TAG = AddressDetailFragment::class.java.simpleName

    internal var viewModel: AddressDetailViewModel? = null

    /**
     * When true, showTownDialog opens no list and the town is typed by hand.
     */
    private var needTownManualInput: Boolean = false
    /**
     * When true, showDistrictDialog hides the chevron and opens no list, so the district is typed
     * by hand.
     */
    private var needDistrictManualInput: Boolean = false


    /**
     * Only this fragment can write it; a non-empty value together with addressData selects the
     * locked branch of autoCountry.
     */
    var mAutoCountryName: String? = null
        private set

    

    private fun clearAutoCountry() {
        // Empty rather than null because autoCountry calls isEmpty through !!, so null would
        // throw; empty sends it down the unlocked branch.
        mAutoCountryName = ""
        autoCountry()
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

    private fun autoCountry() {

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

 
}
