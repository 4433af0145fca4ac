/*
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
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.databinding.FragmentAddressDetailBinding
import com.velvania.shopper.model.data.AddressFieldModel
import com.velvania.shopper.model.data.AddressModel
import com.velvania.shopper.model.enum_.AddressDetailPageType
import com.velvania.shopper.model.enum_.AddressFieldType
import com.velvania.shopper.model.enum_.TagPosition
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.extensions.setSoftInputModeAdjustPan
import com.velvania.shopper.util.extensions.setSoftInputModeResizable
import com.velvania.shopper.util.localeValue
import com.velvania.shopper.util.setEmojiDisableFilter
import com.velvania.shopper.util.toHtmlSpanned

class AddressDetailFragment : BaseFragment(), AddressAddMapsFragment.AddressAddMapsInterface {
    var binding : FragmentAddressDetailBinding? = null
    var viewModel : AddressDetailViewModel? = null
    /**
     * The mAuto values hold what the last map callback sent and stay null until
     * addressAddMapsInterface runs.
     */
    private var mAutoCountryCode : String? = null
    private var mAutoCountryName : String? = null
    private var mAutoProvinceName : String? = null
    private var mAutoDistrictName : String? = null
    private var mAutoNeighborhoodName : String? = null
    /**
     * Each map callback replaces this whole map rather than merging into it.
     */
    private var mAutoTownList : HashMap<Int, String> = hashMapOf()
    val TAG: String = AddressDetailFragment::class.java.simpleName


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
                    binding?.homePhoneLayout?.visibility = visibility(item)
                }
                AddressFieldType.HomePhone.addressFieldName -> {
                    binding?.homePhoneLayout?.visibility = visibility(item)
                }
                AddressFieldType.MobilePhone.addressFieldName -> {
                    binding?.homePhoneLayout?.visibility = visibility(item)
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

        viewModel?.pageType = type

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

    companion object {
        /**
         * Yeni bir örnek oluşturur.
         * @param address: AddressModel?
         */
        fun newInstance(address: AddressModel?): AddressDetailFragment {
            val args = Bundle()
            // A non-null address produces the Edit page name plus the serialized address. A null
            // address stores only the Add page name, so onCreate leaves addressData untouched.
            if (address != null) {
                args.putString("address_detail_type", AddressDetailPageType.Edit.pageName)
                args.putSerializable("address", address)
            } else args.putString("address_detail_type", AddressDetailPageType.Add.pageName)
            val fragment = AddressDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
