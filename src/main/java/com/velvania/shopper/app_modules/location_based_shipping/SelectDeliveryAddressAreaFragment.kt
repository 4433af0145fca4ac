/*
 * Location-based shipping's prompt (error CRE007: no delivery area chosen yet): it asks the customer
 * to choose a delivery address and opens the address list for it.
 */
package com.velvania.shopper.app_modules.location_based_shipping

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.velvania.shopper.app_modules.address.AddressListFragment
import com.velvania.shopper.databinding.FragmentSelectDeliveryAddressAreaBinding
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus

class SelectDeliveryAddressAreaFragment : Fragment() {

    companion object {
        fun newInstance() = SelectDeliveryAddressAreaFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSelectDeliveryAddressAreaBinding.inflate(inflater, container, false)
        binding.selectAddressButton.setOnClickListener {
            parentFragmentManager.popBackStack()
            RxBus.publish(Events.NavigateToFragment(AddressListFragment.newInstance()))
        }
        return binding.root
    }
}
