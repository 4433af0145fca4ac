/*
 * How UserLogoutRepository reports a sign-out: success with the backend's message, or failure
 * with the reason.
 */
package com.velvania.shopper.app_modules.login_logout

interface UserLogoutCallback {
    fun userLogoutSuccess(message: String)
    fun userLogoutFailed(message: String)
}
