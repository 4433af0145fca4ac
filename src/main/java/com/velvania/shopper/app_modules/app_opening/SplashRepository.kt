/*
 * Registers the device's push token with the shop (notification/registerDevice).
 */
package com.velvania.shopper.app_modules.app_opening

import com.velvania.shopper.Config
import com.velvania.shopper.model.GetRegisterResponse
import com.velvania.shopper.refactoring.ApiClient

import io.reactivex.Single

/**
 * Holds no state; each call builds a new request.
 */
class SplashRepository {

    /**
     * The Single is cold, so the request is only sent when the caller subscribes. The default
     * params are extended with the token and the platform name.
     */
    fun setRegisterDevice(token: String): Single<GetRegisterResponse> {
        val params = Config.getDefaultParams()
        params["device_token"] = token
        params["Platform"] = "android"
        return ApiClient.shared.setRegisterDevice(params)
    }
}
