/*
 * Renders a scrollable list of contact entries, one card per entry, and closes the hosting
 * activity when the view model emits a back-navigation effect. Each card picks an icon and a
 * content renderer from the entry's type through ContactType.fromType. Phone and email rows turn
 * taps into events sent through viewModel::onEvent, HTML entries are shown in a WebView, and the
 * other types show plain text. Events go out through onEvent and effects come back through
 * viewModel.effect, which is collected once for as long as the screen stays in composition.
 */
package com.velvania.shopper.app_modules.app_info.contactUs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.style.URLSpan
import android.webkit.WebView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.R
import com.velvania.shopper.component.VelvaNiaText
import com.velvania.shopper.component.theme.backgroundColor
import com.velvania.shopper.component.theme.colorPrimary
import com.velvania.shopper.model.InitModel
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.getLocaleValue
import kotlinx.coroutines.flow.collectLatest

/**
 * innerPadding is applied as content padding, so the first and last cards can scroll clear of the
 * surrounding bars instead of being cut off.
 */
@Composable
fun ContactUsScreen(
    contactUsList: List<InitModel.Settings.Contact>,
    innerPadding: PaddingValues,
    viewModel: ContactUsVM,
) {
    SideEffect { }

    val context = LocalContext.current

    LazyColumn(
        contentPadding = innerPadding,
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
    ) {
        // Each contact becomes one card, and the method reference hands onEvent down so the item
        // composables never hold the view model itself.
        items(contactUsList) { contact ->
            ContactUsItem(contact, viewModel::onEvent)
        }
    }

    // Keyed on Unit, so collection starts once on entering composition and is cancelled on
    // leaving. collectLatest drops the handling of an earlier effect if a newer one arrives. The
    // back effect only finishes the screen when the context is an Activity; otherwise the safe
    // cast gives null and nothing happens.
    LaunchedEffect(Unit) {
        viewModel.effect.collectLatest { effect ->
            when (effect) {
                is ContactUsContract.ContactUsEffect.Navigation.ToBack -> (context as? Activity)?.finish()
                is ContactUsContract.ContactUsEffect.MailEffect -> effect.mailIntent?.let { context.startActivity(it) }
                is ContactUsContract.ContactUsEffect.PhoneEffect -> effect.phoneIntent?.let { context.startActivity(it) }
            }
        }
    }
}

@Composable
fun ContactUsItem(
    contact: InitModel.Settings.Contact,
    onClick: (event: ContactUsContract.ContactUsEvent) -> Unit,
) {
    // The label falls back to an empty string when the entry has no translation or no value for
    // the current locale.
    val label = contact.translation?.getLocaleValue()?.text ?: ""
    val (type, value) = with(contact) { type to value }
    // Only phone and email entries get an icon; any other result of fromType leaves iconRes null.
    val iconRes = when (ContactType.fromType(type)) {
        ContactType.PHONE -> R.drawable.contact_us_phone
        ContactType.EMAIL -> R.drawable.contact_us_mail
        else -> null
    }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = 16.dp,
            )
            .shadow(elevation = 8.dp),
        shape = RoundedCornerShape(0.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When there is no icon, a 27dp empty box takes its place so the text column lines up
            // with rows that have one.
            iconRes?.let {
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = "icon",
                    modifier = Modifier.height(27.dp),
                    colorFilter = ColorFilter.tint(Color(ColorsAndBackgrounds.actionBarButtonColor))
                )
            } ?: Box(modifier = Modifier.size(27.dp))

            // weight(1f) gives the text column all the width left after the icon slot.
            Column(
                Modifier
                    .weight(1f)
                    .padding(8.dp)
            ) {
                VelvaNiaText(
                    text = label,
                    color = Color(ColorsAndBackgrounds.actionBarButtonColor),
                    modifier = Modifier.padding(top = 8.dp, start = 8.dp, bottom = 2.dp)
                )
                // The type is resolved again here to choose the renderer; a type with no branch
                // shows only the label.
                when (ContactType.fromType(type)) {
                    ContactType.VELVANIA -> RenderVelvaNiaContent(value)
                    ContactType.PHONE -> RenderPhoneContent(value, onClick)
                    ContactType.EMAIL -> RenderEmailContent(value, onClick)
                    ContactType.HTML -> RenderHtmlContent(value)
                    ContactType.DEFAULT -> RenderDefaultContent(value)
                    else -> {}
                }
            }
        }
    }
}

/**
 * Shows the value as plain text in the primary colour, with no click handling.
 */
@Composable
private fun RenderDefaultContent(value: String) {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        VelvaNiaText(
            text = value,
            color = colorPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(bottom = 2.dp)
        )
    }
}

@Composable
private fun RenderEmailContent(value: String, onClick: (event: ContactUsContract.ContactUsEvent) -> Unit) {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        VelvaNiaText(
            text = value,
            color = colorPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier
                .padding(bottom = 2.dp)
                .clickable {
                    // The tapped address travels inside the event, and the view model decides what
                    // to do with it.
                    onClick.invoke(ContactUsContract.ContactUsEvent.MailClick(value))
                }
        )
    }
}

@Composable
private fun RenderHtmlContent(value: String) {
    // The factory runs only when the view is first created, so a later change to value does not
    // reload the WebView. The height stays fixed at 100dp whatever the content length.
    AndroidView(
        factory = { context ->
            val wv = WebView(context)
            wv.loadDataWithBaseURL(null, value, "text/html", "utf-8", null)
            if (CustomerValues.isCurrentLanguageRTL()) {
                // For right-to-left languages the content is loaded a second time inside extra
                // wrapping markup, and this load replaces the first one.
                wv.loadDataWithBaseURL(
                    null,
                    "<html dir=\"rtl\"><body>".plus(value).plus("</body></html>"),
                    "text/html",
                    "utf-8",
                    null
                )
            }
            wv
        },
        modifier = Modifier
            .fillMaxWidth()
            .height(100.dp)
    )
}

/**
 * Uses the same layout as the email row, but a tap sends PhoneClick with the number instead.
 */
@Composable
private fun RenderPhoneContent(value: String, onClick: (event: ContactUsContract.ContactUsEvent) -> Unit) {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        VelvaNiaText(
            text = value,
            color = colorPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier
                .padding(bottom = 2.dp)
                .clickable {
                    onClick.invoke(ContactUsContract.ContactUsEvent.PhoneClick(value))
                }
        )
    }
}

@Composable
private fun RenderVelvaNiaContent(value: String) {
    // Builds a mailto anchor whose subject is the app name followed by the subject string. The
    // body lists the app name, the customer email, the app version, the SDK level, and the brand
    // and model. Lines are separated by %0D%0A, the URL-encoded CR LF, and the body ends with a
    // prompt for the user's message.
    val link =
        "<a href=\"mailto:$value?subject=${stringResource(id = R.string.app_name)} ${stringResource(id = R.string.mail_subject)}&body=${stringResource(id = R.string.mail_please_dont_delete_this)}%0D%0A${stringResource(id = R.string.mail_app_name)}${stringResource(id = R.string.app_name)}%0D%0A${stringResource(id = R.string.mail_customer_email)}${CustomerValues.customerEmail}%0D%0A${stringResource(id = R.string.mail_version_name)}4.2.15%0D%0A${stringResource(id = R.string.mail_android_version)}${Build.VERSION.SDK_INT}%0D%0A${stringResource(id = R.string.mail_phone_brand_model)}${Build.BRAND} / ${Build.MODEL}%0D%0A${stringResource(id = R.string.mail_your_message)}\">$value</a>"
    // Calling toString on the parsed HTML keeps only the anchor's visible text, so VelvaNiaText shows
    // value itself; the href is read from the parsed link and opened when the text is tapped.
    val context = LocalContext.current
    val spanned = HtmlCompat.fromHtml(link, HtmlCompat.FROM_HTML_MODE_LEGACY)
    val mailUrl = spanned.getSpans(0, spanned.length, URLSpan::class.java).firstOrNull()?.url
    val spannableLink = spanned.toString()
    VelvaNiaText(
        text = spannableLink,
        color = colorPrimary,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        modifier = Modifier
            .padding(bottom = 2.dp)
            .clickable {
                mailUrl?.let { context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(it))) }
            }
    )
}
