/*
 * Backs an address add/edit screen. It loads the address field settings, either from a
 * process-wide cache or from the service, and publishes them through LiveData. Later visibility
 * and hint questions are answered from that list. Country, state, city, town and district lookups
 * go through AddressRepository, which fills the matching LiveData. Save, delete and order-address
 * calls run on the io scheduler, toggle loading, post their Result and register the disposable via
 * addInComposite. The province field's requiredMobile is remembered once fields load, so
 * getAddressFields should run before the lookup calls that adjust it.
 */
package com.velvania.shopper.app_modules.address

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.velvania.shopper.Config
import com.velvania.shopper.InitConstants
import com.velvania.shopper.app_modules.base.BaseViewModel
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.data.AddressFieldModel
import com.velvania.shopper.model.data.AddressModel
import com.velvania.shopper.model.enum_.AddressDetailPageType
import com.velvania.shopper.model.enum_.AddressFieldType
import com.velvania.shopper.model.response.ClassicResponseItem
import com.velvania.shopper.model.response.GetAddressFieldsResponse
import com.velvania.shopper.model.response.GetCitiesResponse
import com.velvania.shopper.model.response.GetCountriesResponse
import com.velvania.shopper.model.response.GetDistrictsResponse
import com.velvania.shopper.model.response.GetStatesResponse
import com.velvania.shopper.model.response.GetTaxResponse
import com.velvania.shopper.model.response.GetTownsResponse
import com.velvania.shopper.model.response.InvoiceOrDeliveryItem

import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class AddressDetailViewModel : BaseViewModel() {

    private val TAG = AddressDetailViewModel::class.java.simpleName
    /**
     * Province requiredMobile as it came from the field settings, captured by getAddressFields
     * and reapplied by getStatesByCountry; stays null until fields load or when there is no
     * province field.
     */
    private var provinceState: String? = null

    private val repository = AddressRepository()

    /**
     * Edited by the screen; setAddress sends it whole, deleteAddress uses its id, and
     * changeRequired reads its provinceCode.
     */
    var addressData = AddressModel()

    /**
     * Filled only by getAddressFields; until then the field lookups below find nothing and fall
     * back to false or an empty hint.
     */
    val addressFields = arrayListOf<AddressFieldModel>()
    private val _getAddressFieldsResponse = MutableLiveData<GetAddressFieldsResponse>()
    val getAddressFieldsResponse: LiveData<GetAddressFieldsResponse> get() = _getAddressFieldsResponse
    val isAddressTypeCompany = MutableLiveData<Boolean>()
    /**
     * Stays Add until setPageType is called.
     */
    var detailPageType: AddressDetailPageType = AddressDetailPageType.Add

    //Get Country
    val getCountriesResponse = MutableLiveData<GetCountriesResponse>()

    //Get State
    val getStatesResponse = MutableLiveData<GetStatesResponse>()

    //Get Cities
    val getCitiesResponse = MutableLiveData<GetCitiesResponse>()

    //Get Districts
    val getDistrictsResponse = MutableLiveData<GetDistrictsResponse>()

    //Get Towns
    val getTownsResponse = MutableLiveData<GetTownsResponse>()

    //Delete Address
    val deleteAddressResponse = MutableLiveData<Result<ClassicResponseItem>>()

    val setAddressResponse = MutableLiveData<Result<ClassicResponseItem>>()

    // get Tax
    val getTaxResponse = MutableLiveData<GetTaxResponse>()

    // create Order by method order
    private val setOrderAddressResponse = MutableLiveData<Result<InvoiceOrDeliveryItem>>()

    /**
     * With isProvince, the province field's requiredMobile is overwritten with serviceState, even
     * when that is null. Otherwise it becomes "0" only when addressData has no provinceCode, so an
     * already chosen province keeps its setting. For example, getCities with a null provinceCode
     * sets it to "0", and a later getStatesByCountry puts the saved provinceState back. Nothing
     * happens if no province field exists.
     */
    private fun changeRequired(
        isProvince: Boolean = false,
        serviceState: String? = null
    ) {
        val provinceField =
            addressFields.find { it?.fieldName == AddressFieldType.Province.addressFieldName }

        if (isProvince) {
            provinceField?.let {
                it.requiredMobile = serviceState
            }
        } else {
            provinceField?.let {
                if (addressData.provinceCode.isNullOrEmpty()) {
                    it.requiredMobile = "0"
                }
            }
        }
    }

    fun deleteAddress() {
        loading.postValue(true)
        // A null id is sent as an empty string. The result arrives on an io thread, which is why
        // postValue is used rather than setValue.
        val composite = repository.deleteAddress(addressData.id.orEmpty())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe { result ->
                loading.postValue(false)
                deleteAddressResponse.postValue(result)
            }
        addInComposite(composite)
    }

    /**
     * Returns a View visibility constant, so the delete button shows only in Edit mode.
     */
    fun deleteAddressButtonVisibility(): Int {
        return if (detailPageType == AddressDetailPageType.Edit) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun getCities(countryOrStateCode: String) {
        changeRequired()
        repository.getCities(countryOrStateCode, getCitiesResponse)
    }

    fun getCountries() {
        Timber.i("getCountries")
        repository.getCountries(getCountriesResponse)
    }

    fun getCustomerGetTax() {
        repository.getCustomerGetTax(getTaxResponse)
    }

    fun getDistricts(townCode: String) {
        Timber.i("getDistricts, townCode: $townCode")
        repository.getDistricts(townCode, getDistrictsResponse)
    }

    /**
     * Returns the field's title, or an empty string when the field is absent or has no title.
     */
    fun getFieldHint(type: AddressFieldType): String {
        val field = addressFields.find { it?.fieldName == type.addressFieldName }
        return field?.title ?: ""
    }

    fun getStatesByCountry(countryCode: String) {
        changeRequired(isProvince = true, serviceState = provinceState)
        repository.getStatesByCountry(countryCode, getStatesResponse)
    }

    fun getTowns(cityCode: String) {
        Timber.i("getTowns, cityCode: $cityCode")
        repository.getTowns(cityCode, getTownsResponse)
    }

    /**
     * True only when showMobile is exactly "1"; a missing field or any other value counts as
     * inactive.
     */
    fun isFieldActive(type: AddressFieldType): Boolean {
        val field = addressFields.find { it?.fieldName == type.addressFieldName }
        return field?.showMobile == "1"
    }

    fun setAddress() {
        loading.postValue(true)
        val composite = repository.setAddress(addressData)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe { result ->
                loading.postValue(false)
                setAddressResponse.postValue(result)
            }

        addInComposite(composite)
    }

    /**
     * Same pattern as setAddress: loading is raised first and cleared on the io thread before the
     * result is posted.
     */
    fun setOrderAddress(selectedInvoiceID: String, selectedDeliveryID: String) {
        loading.postValue(true)
        val subscribe = repository.setCreateOrders(selectedInvoiceID, selectedDeliveryID)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe { result ->
                loading.postValue(false)
                setOrderAddressResponse.postValue(result)
            }

        addInComposite(subscribe)
    }

    /**
     * Any pageName other than Add's, including unknown ones, selects Edit.
     */
    fun setPageType(pageName: String) {
        detailPageType = if (pageName == AddressDetailPageType.Add.pageName) {
            AddressDetailPageType.Add
        } else {
            AddressDetailPageType.Edit
        }
    }

    /**
     * Takes the form's values into addressData; an id names the address being edited.
     */
    fun init(presenter: AddressDetailPresenter, addressId: Long?) {
        presenter.applyTo(addressData)
        if (addressId != null) addressData.id = addressId.toString()
    }

    /**
     * The key of the map SDK the maps screen is opened with; the map is a stand-in that needs none
     * but its own name.
     */
    fun getSdk(): String = AddressAddMapsFragment.SDK

    fun getAddressFields() {
        // Cached path: copies the shared list's fields and wraps them in a synthetic successful
        // response, without raising loading or calling the service. The copies keep changeRequired
        // from changing the cached fields.
        if (Config.addressFieldsFetched) {
            Timber.i("Adres alanları daha önceden çekilmiş. Lokalden çalışacak.")
            addressFields.clear()
            addressFields.addAll(InitConstants.addressFields.orEmpty().map { it.copy() })
            val temp = GetAddressFieldsResponse(
                success = true, data = addressFields
            )

            val provinceField =
                addressFields.find { it?.fieldName == AddressFieldType.Province.addressFieldName }
            provinceState = provinceField?.requiredMobile

            _getAddressFieldsResponse.postValue(temp)
            return
        }

        Timber.i("Adres alanları daha önce çekilmemiş. Servisten çekilecek.")
        loading.postValue(true)
        val composite = repository.getAddressFieldSettings()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ response ->
                loading.postValue(false)
                // Only a successful response updates the cache flag, the shared list and
                // addressFields; otherwise the previous fields stay, yet the response is still
                // posted below.
                if (response?.success == true) {
                    Config.addressFieldsFetched = true
                    InitConstants.addressFields = response.data?.map { it.copy() }
                    addressFields.clear()
                    addressFields.addAll(response.data.orEmpty())
                }

                // provinceState is recomputed from whatever list is current, in both the success
                // and the error branch.
                val provinceField =
                    addressFields.find { it?.fieldName == AddressFieldType.Province.addressFieldName }
                provinceState = provinceField?.requiredMobile

                _getAddressFieldsResponse.postValue(response)
            }, { _ ->

                loading.postValue(false)
                // The throwable is dropped; observers receive only success = false with no data.
                val temp = GetAddressFieldsResponse(success = false)

                val provinceField =
                    addressFields.find { it?.fieldName == AddressFieldType.Province.addressFieldName }
                provinceState = provinceField?.requiredMobile
                _getAddressFieldsResponse.postValue(temp)
            })

        addInComposite(composite)
    }
}
