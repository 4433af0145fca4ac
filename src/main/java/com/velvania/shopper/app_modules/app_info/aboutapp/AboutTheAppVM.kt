/*
 * Keeps the feedback form's fields and, on send, builds the mail to the shop. The mail goes to the
 * shop's "velvania" contact address, else its "email" one (InitConstants.contactInformation); its
 * subject and body follow the contact screen's mail: app, customer e-mail, version, Android version
 * and device, then the message. A form with an empty field gives a warning instead.
 */
package com.velvania.shopper.app_modules.app_info.aboutapp

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velvania.shopper.BuildConfig
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.app_modules.app_info.aboutapp.AboutTheAppContract.AboutTheAppEffect
import com.velvania.shopper.app_modules.app_info.aboutapp.AboutTheAppContract.AboutTheAppEvent
import com.velvania.shopper.app_modules.app_info.aboutapp.AboutTheAppContract.AboutTheAppState
import com.velvania.shopper.app_modules.app_info.contactUs.ContactType
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Takes the application context only for string resources, so the view model holds no activity.
 */
@HiltViewModel
class AboutTheAppVM @Inject constructor(
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * All three fields start as the state's defaults; every edit replaces the state through copy.
     */
    private val _state = MutableStateFlow(AboutTheAppState())
    val state: StateFlow<AboutTheAppState> = _state.asStateFlow()

    /**
     * A rendezvous channel: send waits until the screen receives. Each effect then goes to one
     * collector, once, and is not replayed after a rotation.
     */
    private val _effect = Channel<AboutTheAppEffect>()
    val effect: Flow<AboutTheAppEffect> = _effect.receiveAsFlow()

    /**
     * Every event starts its own coroutine, and the returned Job lets a caller wait for it. The
     * field edits use update, so edits arriving in a row do not overwrite each other.
     */
    fun onEvent(event: AboutTheAppEvent): Job = viewModelScope.launch {
        when (event) {
            is AboutTheAppEvent.NameChanged -> _state.update { it.copy(name = event.name) }
            is AboutTheAppEvent.EmailChanged -> _state.update { it.copy(email = event.email) }
            is AboutTheAppEvent.DescriptionChanged -> _state.update { it.copy(comment = event.description) }
            is AboutTheAppEvent.SendFeedback -> {
                // A snapshot of the form at the moment of sending; later edits do not change this
                // mail.
                val form = _state.value
                // isBlank counts whitespace as empty: a name of three spaces gives the
                // fill-all-fields warning and no mail.
                if (form.name.isBlank() || form.email.isBlank() || form.comment.isBlank())
                    _effect.send(AboutTheAppEffect.ToastWarning(context.getString(R.string.fill_all_fields)))
                else
                    _effect.send(AboutTheAppEffect.SendFeedback(feedbackIntent(form)))
            }
        }
    }

    /**
     * Builds the mail intent from the form snapshot; it only reads the contact list and resources
     * and changes no state.
     */
    private fun feedbackIntent(form: AboutTheAppState): Intent {
        // The first VELVANIA entry wins over any EMAIL entry. With neither, the address is "" and
        // the mail opens with no recipient.
        val contacts = InitConstants.contactInformation
        val address = (contacts.firstOrNull { ContactType.fromType(it.type) == ContactType.VELVANIA }
            ?: contacts.firstOrNull { ContactType.fromType(it.type) == ContactType.EMAIL })?.value.orEmpty()
        // Read once and used both in the body and as the subject's prefix.
        val appName = context.getString(R.string.app_name)
        // One line per entry, joined by newlines. Example: the Android version line is that label
        // followed by Build.VERSION.SDK_INT, such as 34, and the customer's message comes last.
        val body = listOf(
            context.getString(R.string.mail_please_dont_delete_this),
            context.getString(R.string.mail_app_name) + appName,
            context.getString(R.string.name) + ": " + form.name,
            context.getString(R.string.mail_customer_email) + form.email,
            context.getString(R.string.mail_version_name) + BuildConfig.VERSION_NAME,
            context.getString(R.string.mail_android_version) + Build.VERSION.SDK_INT,
            context.getString(R.string.mail_phone_brand_model) + Build.BRAND + " / " + Build.MODEL,
            context.getString(R.string.mail_your_message),
            form.comment
        ).joinToString("\n")
        // ACTION_SENDTO with a mailto URI lets only mail apps take it; the address is also passed
        // in EXTRA_EMAIL as a one-element array.
        return Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
            .putExtra(Intent.EXTRA_SUBJECT, appName + " " + context.getString(R.string.mail_subject))
            .putExtra(Intent.EXTRA_TEXT, body)
    }
}
