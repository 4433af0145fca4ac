/*
 * Stand-in for the maps screen: the map SDK and the device's location are device features that
 * can't be had here. It stands for a device that is at one known place (DEVICE_PLACE): the screen
 * shows that place, lets the user correct the open address (prefilled with the address being
 * edited, if any), and hands the address back through AddressAddMapsInterface the way a map pick
 * does: open address, post code, country, province, district, neighbourhood, country code and the
 * candidate town names. It is opened either through newInstance and a fragment transaction, or
 * built with the map's arguments and shown with show().
 */
package com.velvania.shopper.app_modules.address

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.velvania.shopper.R
import com.velvania.shopper.databinding.FragmentAddressAddMapsBinding
import com.velvania.shopper.util.addFragment

class AddressAddMapsFragment() : Fragment() {

    interface AddressAddMapsInterface {
        fun addressAddMapsInterface(
            newOpenAddress: String,
            postCode: String,
            autoCountryName: String,
            autoProvinceName: String,
            autoDistrictName: String,
            autoNeighborhoodName: String,
            autoCountryCode: String,
            autoTownList: HashMap<Int, String>
        )
    }

    /** A place as a map pick reports it. */
    class Place(
        val openAddress: String,
        val postCode: String,
        val countryName: String,
        val countryCode: String,
        val provinceName: String,
        val districtName: String,
        val neighborhoodName: String
    )

    companion object {
        const val TAG = "AddressAddMapsFragment"

        /** The map SDK this screen stands in for needs a key; the stand-in's key is its name. */
        const val SDK = "device-place stand-in"

        /** Where the stand-in device is. */
        val DEVICE_PLACE = Place(
            openAddress = "Moda Cad. No 1",
            postCode = "34710",
            countryName = "Türkiye",
            countryCode = "TR",
            provinceName = "İstanbul",
            districtName = "Kadıköy",
            neighborhoodName = "Moda"
        )

        fun newInstance(callback: AddressAddMapsInterface): AddressAddMapsFragment =
            AddressAddMapsFragment().apply { this.callback = callback }
    }

    private var callback: AddressAddMapsInterface? = null
    private var hostContext: Context? = null
    private var addressText: String? = null
    private var binding: FragmentAddressAddMapsBinding? = null

    /**
     * The map's form: the SDK key and the position to open at are what a map needs; the stand-in
     * device is always at DEVICE_PLACE.
     */
    constructor(
        context: Context,
        sdkKey: String,
        latitude: Latitude,
        longitude: Longitude,
        addressText: String?,
        callback: AddressAddMapsInterface
    ) : this() {
        this.hostContext = context
        this.addressText = addressText
        this.callback = callback
    }

    fun show() {
        (hostContext as? FragmentActivity)?.supportFragmentManager?.addFragment(this, TAG)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAddressAddMapsBinding.inflate(inflater, container, false)
        val place = DEVICE_PLACE
        binding?.placeText?.text = getString(
            R.string.address_found_at, place.neighborhoodName, place.districtName, place.provinceName, place.countryName
        )
        binding?.openAddressEditText?.setText(addressText?.takeIf { it.isNotBlank() } ?: place.openAddress)
        binding?.useAddressButton?.setOnClickListener {
            callback?.addressAddMapsInterface(
                binding?.openAddressEditText?.text?.toString() ?: place.openAddress,
                place.postCode,
                place.countryName,
                place.provinceName,
                place.districtName,
                place.neighborhoodName,
                place.countryCode,
                hashMapOf(0 to place.districtName)
            )
            parentFragmentManager.popBackStack()
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
