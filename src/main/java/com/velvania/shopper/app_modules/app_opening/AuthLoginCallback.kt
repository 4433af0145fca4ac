package com.velvania.shopper.app_modules.app_opening

/** The answer of the start's auth login. */
interface AuthLoginCallback {
    fun successAuthLogin()
    fun failedAuthLogin(message: String)
}
