/*
 * The start's auth login: auth/login/{ws_user} with the app's web-service password gives the token
 * that every later request carries; it is stored in CustomerValues.token before the callback hears
 * of it.
 */
package com.velvania.shopper.app_modules.app_opening

import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.model.response.ResponseItem
import com.velvania.shopper.util.getApiMessage

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One instance serves one login attempt; the callback hears exactly one answer, either success or
 * failure.
 */
class AuthLoginRepository(private val callback: AuthLoginCallback) {

    fun startAuthLogin() {
        // The body carries only the password; the user name goes into the request path.
        val postJson = HashMap<String, Any>()
        postJson["pass"] = ApplicationsManager.appConfig().ws_password
        // enqueue runs the call in the background, and Retrofit on Android delivers the callbacks
        // on the main thread.
        VelvaniaService.on().login(ApplicationsManager.appConfig().ws_user, postJson).enqueue(object : Callback<ResponseItem> {
            override fun onResponse(call: Call<ResponseItem>, response: Response<ResponseItem>) {
                val body = response.body()
                // The token is taken from the first data entry; empty or missing data gives null.
                val token = body?.data?.getOrNull(0)?.token
                // An HTTP error response has no body, so it falls into the failure branch with
                // getApiMessage of a null message. A success flag with an empty token fails as
                // well.
                if (body != null && body.success && !token.isNullOrEmpty()) {
                    CustomerValues.token = token
                    callback.successAuthLogin()
                } else {
                    callback.failedAuthLogin(body?.message.getApiMessage())
                }
            }

            override fun onFailure(call: Call<ResponseItem>, t: Throwable) {
                // A network or parse failure passes its message, or "" when the throwable has
                // none.
                callback.failedAuthLogin(t.message ?: "")
            }
        })
    }
}
