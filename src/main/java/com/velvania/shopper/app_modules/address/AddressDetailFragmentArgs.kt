/*
 * The address detail screen's arguments as the save and maps paths read them: the address being
 * edited (null when adding), the position to open the map at (null when unknown) and that address's
 * open address text.
 */
package com.velvania.shopper.app_modules.address

import android.os.Bundle
import com.velvania.shopper.model.data.AddressModel

class AddressDetailFragmentArgs(
    val addressId: AddressModel?,
    val lat: String?,
    val lng: String?,
    val addressText: String?
) {
    companion object {
        fun fromBundle(bundle: Bundle?): AddressDetailFragmentArgs {
            val address = bundle?.getSerializable("address") as? AddressModel
            return AddressDetailFragmentArgs(address, bundle?.getString("lat"), bundle?.getString("lng"), address?.address)
        }
    }
}
