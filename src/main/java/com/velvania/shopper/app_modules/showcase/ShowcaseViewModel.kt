/*
 * The home tab's view model. The shell asks it for the signed-in customer's record (mobile/getCustomer)
 * to decide on the social-login consent window.
 */
package com.velvania.shopper.app_modules.showcase

import androidx.lifecycle.MutableLiveData
import com.velvania.shopper.Config
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.app_modules.base.BaseViewModel
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.response.GetCustomerInformationResponse
import com.velvania.shopper.util.getApiMessage
import io.reactivex.schedulers.Schedulers

class ShowcaseViewModel : BaseViewModel() {
    /**
     * Holds Success with the whole response, or Error with an exception and a message.
     */
    val customerInformationResponse = MutableLiveData<Result<GetCustomerInformationResponse>>()

    fun fetchCustomerInformation() {
        // A new map is built from the default parameters and sent with nothing added.
        val params = HashMap<String, Any>(Config.getDefaultParams())
        VelvaniaService.on().getCustomerInformation2(params)
            .subscribeOn(Schedulers.io())
            .subscribe({
                // A reply with success false becomes Error with the API message, and a network
                // failure becomes Error with the throwable's message.
                if (it.success) customerInformationResponse.postValue(Result.Success(it))
                else customerInformationResponse.postValue(Result.Error(Exception(it.message.getApiMessage()), it.message.getApiMessage()))
            }, {
                customerInformationResponse.postValue(Result.Error(Exception(it), it.message))
            }).addInComposite()
    }
}
