/*
 * The feedback form's rows: each field shows the view model's state and hands edits back to it as
 * events; the send row sends SendFeedback. Also the fields' placeholders and the send label.
 */
package com.velvania.shopper.app_modules.app_info.aboutapp

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.velvania.shopper.R
import com.velvania.shopper.app_modules.app_info.aboutapp.AboutTheAppContract.AboutTheAppEvent
import com.velvania.shopper.app_modules.app_info.aboutapp.AboutTheAppContract.AboutTheAppState
import com.velvania.shopper.component.VelvaNiaText

/**
 * The field shows state.name and each keystroke goes to the view model as NameChanged. The typed
 * text therefore appears only after the state update recomposes this item.
 */
@Composable
fun NameItem(state: AboutTheAppState, viewModel: AboutTheAppVM) {
    Name(value = state.name, onValueChange = { viewModel.onEvent(AboutTheAppEvent.NameChanged(it)) })
}

/**
 * No format check happens here; the view model only rejects a blank address.
 */
@Composable
fun EmailItem(state: AboutTheAppState, viewModel: AboutTheAppVM) {
    EMail(value = state.email, onValueChange = { viewModel.onEvent(AboutTheAppEvent.EmailChanged(it)) })
}

/**
 * The description field is stored in the state's comment, the text that ends the feedback mail.
 */
@Composable
fun DescriptionItem(state: AboutTheAppState, viewModel: AboutTheAppVM) {
    Description(value = state.comment, onValueChange = { viewModel.onEvent(AboutTheAppEvent.DescriptionChanged(it)) })
}

/**
 * Sends only the event; the view model checks the fields and picks a warning or the mail.
 */
@Composable
fun SendItem(viewModel: AboutTheAppVM) {
    SendFeedback(onClick = { viewModel.onEvent(AboutTheAppEvent.SendFeedback) })
}

/**
 * Resolved through stringResource, so the placeholder follows the current configuration's
 * language.
 */
@Composable
fun NamePlaceholder() {
    VelvaNiaText(text = stringResource(R.string.feedback_name_placeholder))
}

@Composable
fun EMailPlaceholder() {
    VelvaNiaText(text = stringResource(R.string.feedback_email_placeholder))
}

@Composable
fun DescriptionPlaceholder() {
    VelvaNiaText(text = stringResource(R.string.feedback_description_placeholder))
}

/**
 * White, 16sp text, for use on the colored send button.
 */
@Composable
fun SendFeedbackLabel() {
    VelvaNiaText(text = stringResource(R.string.feedback_send), color = Color.White, fontSize = 16.sp)
}
