/*
 * Wires the address detail form's interactions: setListeners attaches listeners to the bound
 * views. Checkbox toggles enable or disable the tax, identity and nationality fields and prefill
 * the company text. Edits and taps clear validation errors, and the buttons save, delete or open
 * the map picker. Every listener reads the nullable binding only when it fires, so setListeners
 * must run after binding is assigned, and absent views are skipped. Saving passes an
 * AddressDetailPresenter to viewModel.init, deleting calls viewModel.deleteAddress after a
 * confirmation dialog, and the map picker reports back through the interface this class
 * implements.
 */
package com.velvania.shopper.app_modules.address

import com.velvania.shopper.R
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.custom_views.CustomDialog
import com.velvania.shopper.databinding.FragmentAddressDetailBinding
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.customAfterTextChanged

/**
 * Implements AddressAddMapsInterface so the AddressAddMapsFragment opened from
 * letUsFindYourAddress can call back into this fragment, which passes itself as the last
 * constructor argument.
 */
class AddressDetailFragment : BaseFragment(), AddressAddMapsFragment.AddressAddMapsInterface {
    /**
     * Used as the tag for every Logger.d call in the click handlers.
     */
    private val TAG: String = AddressDetailFragment::class.java.simpleName
    /**
     * Every use goes through ?., so save, delete and map clicks do nothing while this is still
     * null.
     */
    private var viewModel: AddressDetailViewModel? = null

    /**
     * Nullable, so each listener re-reads it when it fires instead of capturing the views once.
     */
    private var binding: FragmentAddressDetailBinding? = null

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
        // AddressDetailPresenter to the view model.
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
        // click instead of on text change.
        binding?.addressTypeEditText?.setOnClickListener {
            Logger.d(TAG, "addressTypeEditText clicked")
            binding?.addressTypeLayout?.error = null
        }
        binding?.countryEditText?.setOnClickListener {
            Logger.d(TAG, "countryEditText clicked")
            binding?.countryLayout?.error = null
        }
        binding?.stateEditText?.setOnClickListener {
            Logger.d(TAG, "stateEditText clicked")
            binding?.stateLayout?.error = null
        }
        binding?.cityEditText?.setOnClickListener {
            Logger.d(TAG, "cityEditText clicked")
            binding?.cityLayout?.error = null
        }
        binding?.townEditText?.setOnClickListener {
            Logger.d(TAG, "townEditText clicked")
            binding?.townLayout?.error = null
        }
        binding?.districtEditText?.setOnClickListener {
            Logger.d(TAG, "districtEditText clicked")
            binding?.districtLayout?.error = null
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
}
