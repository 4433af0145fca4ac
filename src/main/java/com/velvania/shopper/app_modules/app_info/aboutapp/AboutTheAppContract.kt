/*
 * Groups the state, incoming events and outgoing one-shot effects of a feedback form: events
 * report edits to name, email and description or a send request, and effects carry a warning text
 * or an Intent.
 */
package com.velvania.shopper.app_modules.app_info.aboutapp

import android.content.Intent

object AboutTheAppContract {
    /**
     * All three fields default to empty strings, so a new state starts as an empty form.
     */
    data class AboutTheAppState(
        val name: String = "",
        val email: String = "",
        val comment: String = "",
    )

    sealed class AboutTheAppEvent {
        data class DescriptionChanged(val description: String) : AboutTheAppEvent()
        data class NameChanged(val name: String) : AboutTheAppEvent()
        data class EmailChanged(val email: String) : AboutTheAppEvent()
        data object SendFeedback : AboutTheAppEvent()
    }

    sealed class AboutTheAppEffect {
        data class ToastWarning(val toastWarning: String) : AboutTheAppEffect()
        /**
         * The intent defaults to null, so this effect can be emitted without one.
         */
        data class SendFeedback(val intent: Intent? = null) : AboutTheAppEffect()
    }
}
