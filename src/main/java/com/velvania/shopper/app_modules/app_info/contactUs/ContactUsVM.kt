/*
 * Turns contact-screen clicks into Android intents and hands them to the UI as one-off effects.
 * Each onEvent call launches a coroutine that builds an intent and sends it through the channel
 * exposed as effect.
 */
package com.velvania.shopper.app_modules.app_info.contactUs

import android.content.Intent
import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velvania.shopper.app_modules.app_info.contactUs.ContactUsContract.ContactUsEffect
import com.velvania.shopper.app_modules.app_info.contactUs.ContactUsContract.ContactUsEvent

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ContactUsVM @Inject constructor() : ViewModel() {
    /**
     * Default capacity is rendezvous: send suspends until a collector takes the effect, so effects
     * are not replayed.
     */
    private val _effect = Channel<ContactUsEffect>()
    val effect: Flow<ContactUsEffect> = _effect.receiveAsFlow()

    // Values containing "@" open a mail composer, anything else is opened as a link.
    private fun mailIntent(value: String): Intent {
        val isMail = value.contains("@")
        return if (isMail)
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$value"))
        else
            Intent(Intent.ACTION_VIEW, Uri.parse(value))
    }

    /**
     * Returns the launched Job, so a caller can join it to wait until the effect is received, or
     * cancel it.
     */
    fun onEvent(event: ContactUsEvent): Job = viewModelScope.launch {
        when (event) {
            is ContactUsEvent.PhoneClick -> _effect.send(
                ContactUsEffect.PhoneEffect(
                    Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:${event.phoneNumber}")
                    )
                )
            )

            is ContactUsEvent.MailClick -> _effect.send(ContactUsEffect.MailEffect(mailIntent(event.mailAddress ?: "")))
        }
    }
}
