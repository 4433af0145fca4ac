/*
 * Fills the address form's field labels from its view model. setHints asks the view model for one
 * label per AddressFieldType and writes it to the matching view in the binding. Both the view
 * model and the binding are nullable, so every access goes through safe calls.
 */
package com.velvania.shopper.app_modules.address

import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.databinding.FragmentAddressDetailBinding
import com.velvania.shopper.model.enum_.AddressFieldType
import com.velvania.shopper.util.Logger

/**
 * Can be handed to AddressAddMapsFragment wherever its AddressAddMapsInterface type is expected.
 */
class AddressDetailFragment : BaseFragment(), AddressAddMapsFragment.AddressAddMapsInterface {
    // view model -------------------------------------------------------------------

    private var viewModel: AddressDetailViewModel? = null

    // views ------------------------------------------------------------------------

    private var binding: FragmentAddressDetailBinding? = null

    // fragment ---------------------------------------------------------------------

    private val TAG = AddressDetailFragment::class.java.simpleName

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

}
