/*
 * Forgets the signed-in customer on this device (after the backend has ended the session): ends
 * a Google session, clears CustomerValues and tells the app through LoginStatusChanged(false).
 */
package com.velvania.shopper

import android.content.Context

import com.velvania.shopper.app_modules.login_logout.LoginActivity
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus

fun clearCustomerAccount(@Suppress("UNUSED_PARAMETER") context: Context) {
    if (CustomerValues.isLoginGoogle == true) {
        LoginActivity.googleLogOut()
    }
    CustomerValues.clearCustomerInformations()
    RxBus.publish(Events.LoginStatusChanged(false, 0))
}
