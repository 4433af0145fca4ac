/*
 * Exposes LoginActivity.googleLogOut() as a suspend callable object, so callers invoke instances
 * like functions.
 */
package com.velvania.shopper.app_modules.app_opening

import com.velvania.shopper.app_modules.login_logout.LoginActivity

internal class GoogleLogOutOnFailure {
    suspend operator fun invoke() {
        LoginActivity.googleLogOut()
    }
}
