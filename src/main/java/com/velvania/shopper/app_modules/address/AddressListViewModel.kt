/*
 * Backs the address list: getAddresses loads the customer's addresses into addressList (the list
 * the adapter shows, edited in place by the screen) and posts the response. A failed request is
 * posted as an unsuccessful response without data.
 */
package com.velvania.shopper.app_modules.address

import androidx.lifecycle.MutableLiveData
import com.velvania.shopper.app_modules.base.BaseViewModel
import com.velvania.shopper.model.data.AddressModel
import com.velvania.shopper.model.response.GetAddressesResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class AddressListViewModel : BaseViewModel() {

    private val repository = AddressRepository()

    val addressList = arrayListOf<AddressModel>()

    val getAddressesResponse = MutableLiveData<GetAddressesResponse>()

    fun getAddresses() {
        loading.value = true
        repository.getAddresses()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                loading.value = false
                // The list is replaced on the main thread, where the adapter reads it.
                addressList.clear()
                if (response.success) addressList.addAll(response.data.orEmpty())
                getAddressesResponse.value = response
            }, { error ->
                Timber.e(error)
                loading.value = false
                getAddressesResponse.value = GetAddressesResponse()
            }).addInComposite()
    }
}
