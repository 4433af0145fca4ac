/*
 * Signs the customer out: asks auth/login for a fresh token that belongs to no customer, then
 * forgets the customer on this device and reports to the callback, which tells the app. A failed
 * request leaves the customer signed in.
 */
package com.velvania.shopper.app_modules.login_logout

import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.model.response.ResponseItem
import com.velvania.shopper.util.getApiMessage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserLogoutRepository(private val callback: UserLogoutCallback) {

    fun LogoutService() {
        val postJson = HashMap<String, Any>()
        postJson["pass"] = ApplicationsManager.appConfig().ws_password
        VelvaniaService.on().login(ApplicationsManager.appConfig().ws_user, postJson).enqueue(object : Callback<ResponseItem> {
            override fun onResponse(call: Call<ResponseItem>, response: Response<ResponseItem>) {
                val body = response.body()
                if (body != null && body.success) {
                    CustomerValues.token = body.data?.getOrNull(0)?.token ?: ""
                    if (CustomerValues.isLoginGoogle == true) {
                        LoginActivity.googleLogOut()
                    }
                    CustomerValues.clearCustomerInformations()
                    callback.userLogoutSuccess(body.message.getApiMessage())
                } else {
                    callback.userLogoutFailed(body?.message.getApiMessage())
                }
            }

            override fun onFailure(call: Call<ResponseItem>, t: Throwable) {
                callback.userLogoutFailed(t.message ?: "")
            }
        })
    }
}
