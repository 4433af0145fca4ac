/*
 * Pairs the click events sent to the view model with the intent-carrying effects it sends back.
 */
package com.velvania.shopper.app_modules.app_info.contactUs

import android.content.Intent

object ContactUsContract {
    sealed class ContactUsEvent {
        /**
         * Address defaults to null when omitted.
         */
        data class MailClick(val mailAddress: String? = null) : ContactUsEvent()

        data class PhoneClick(val phoneNumber: String? = null) : ContactUsEvent()
    }

    sealed class ContactUsEffect {
        data class MailEffect(val mailIntent: Intent? = null) : ContactUsEffect()
        data class PhoneEffect(val phoneIntent: Intent? = null) : ContactUsEffect()
        sealed class Navigation : ContactUsEffect() {
            data object ToBack : Navigation()
        }
    }
}
