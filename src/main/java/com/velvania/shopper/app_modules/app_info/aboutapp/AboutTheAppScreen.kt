/*
 * Builds a feedback screen: a scrolling form with name, email and description fields, a send
 * button and a version row, placed above a vendor logo that opens a web page in a Custom Tab. Data
 * flows one way. The view model's state is read here and passed to the item composables together
 * with the view model, which takes their edits and the send action. One-shot effects are collected
 * while the screen stays composed. The field composables are controlled: they show only the value
 * passed in and report each edit back through a callback.
 */
package com.velvania.shopper.app_modules.app_info.aboutapp

import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.velvania.shopper.R
import com.velvania.shopper.component.VelvaNiaText
import com.velvania.shopper.component.extensions.bounceClick
import com.velvania.shopper.component.theme.backgroundColor
import com.velvania.shopper.component.theme.grayHintBorder
import kotlinx.coroutines.flow.collectLatest

@Composable
fun AboutTheAppScreen(innerPadding: PaddingValues, viewModel: AboutTheAppVM) {
    val context = LocalContext.current
    // Collection follows the lifecycle, so updates pause while the screen is below the STARTED
    // state; every new state recomposes all items that read it.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The Unit key starts this collector once per entry into composition and keeps it running
    // across recompositions; collectLatest cancels handling of an effect that is still running
    // when a newer one arrives.
    LaunchedEffect(Unit) {
        viewModel.effect.collectLatest { aboutTheAppEffect(context, it) }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
            .padding(bottom = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With fill = false, the list takes at most 90% of the column's height and shrinks to its
        // content, so the logo below stays visible when the form is short or long.
        LazyColumn(
            modifier = Modifier
                .padding(16.dp)
                .weight(0.9f, false),
            contentPadding = innerPadding,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Stable string keys keep each field's item identity and scroll position across
            // recompositions; the logo item has no key and falls back to its position.
            item(key = "name") {
                NameItem(state, viewModel)
            }

            item(key = "email") {
                EmailItem(state, viewModel)
            }

            item(key = "description") {
                DescriptionItem(state, viewModel)
            }

            item(key = "send") {
                SendItem(viewModel)
            }

            item {
                AppLogo()
            }
        }

        // Takes the remaining 10% weight, also without forcing fill, and centres horizontally.
        VelvaNiaLogo(
            Modifier
                .fillMaxWidth()
                .weight(0.1f, false)
                .padding(16.dp)
                .align(Alignment.CenterHorizontally)
        )
    }
}

@Composable
fun AppLogo(modifier: Modifier = Modifier) {
    // The modifier parameter is applied only to the logo Box, not to this Row.
    Row(
        modifier = Modifier
            .padding(top = 24.dp)
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Column {
            VelvaNiaText(text = R.string.version_desc)
            Spacer(modifier = Modifier.height(6.dp))
            VelvaNiaText(text = "4.2.15")
        }

        Spacer(modifier = Modifier.width(8.dp))

        // imePadding adds the keyboard's inset to this box while the keyboard is shown.
        Box(
            modifier = modifier.imePadding()
        ) {
            Image(
                painter = painterResource(id = R.drawable.logo),
                contentDescription = stringResource(id = R.string.app_name),
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(100.dp),
            )
        }
    }
}

@Composable
fun Description(value: String, onValueChange: (String) -> Unit) {
    VelvaNiaText(
        modifier = Modifier
            .padding(top = 8.dp, bottom = 8.dp),
        text = R.string.feedback_text,
        fontSize = 16.sp
    )

    // The text shown is always the value argument, so a typed change appears only if the caller
    // passes the updated value back on recomposition.
    OutlinedTextField(
        value = value,
        onValueChange = {
            onValueChange(it)
        },
        modifier = Modifier
            .fillMaxWidth()
            .height(124.dp)
            .fillMaxHeight(),
        readOnly = false,
        textStyle = TextStyle(fontSize = 16.sp),
        placeholder = { DescriptionPlaceholder() },
        keyboardOptions = KeyboardOptions.Default.copy(
            keyboardType = KeyboardType.Text,
        ),
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(cursorColor = Color(ContextCompat.getColor(
            LocalContext.current, R.color.app_main_color)), focusedBorderColor = grayHintBorder, unfocusedBorderColor = grayHintBorder)
    )
}

@Composable
fun EMail(modifier: Modifier = Modifier, value: String, onValueChange: (String) -> Unit) {
    VelvaNiaText(
        modifier = Modifier
            .padding(top = 8.dp, bottom = 8.dp),
        text = R.string.email,
        fontSize = 16.sp
    )

    OutlinedTextField(
        value = value,
        onValueChange = {
            onValueChange(it)
        },
        modifier = modifier
            .fillMaxWidth(),
        readOnly = false,
        textStyle = TextStyle(fontSize = 16.sp),
        placeholder = { EMailPlaceholder() },
        keyboardOptions = KeyboardOptions.Default.copy(
            keyboardType = KeyboardType.Email,
        ),
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(cursorColor = Color(ContextCompat.getColor(
            LocalContext.current, R.color.app_main_color)), focusedBorderColor = grayHintBorder, unfocusedBorderColor = grayHintBorder)
    )
}

@Composable
fun Name(modifier: Modifier = Modifier, value: String, onValueChange: (String) -> Unit) {
    VelvaNiaText(
        modifier = Modifier
            .padding(top = 8.dp, bottom = 8.dp),
        text = R.string.name,
        fontSize = 16.sp
    )

    OutlinedTextField(
        value = value,
        onValueChange = {
            onValueChange(it)
        },
        modifier = modifier
            .fillMaxWidth(),
        readOnly = false,
        textStyle = TextStyle(fontSize = 16.sp),
        placeholder = { NamePlaceholder() },
        keyboardOptions = KeyboardOptions.Default.copy(
            keyboardType = KeyboardType.Text,
        ),
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            cursorColor = Color(ContextCompat.getColor(LocalContext.current, R.color.app_main_color)), focusedBorderColor = grayHintBorder, unfocusedBorderColor = grayHintBorder)
    )
}

@Composable
fun SendFeedback(onClick: () -> Unit) {
    Spacer(modifier = Modifier.height(24.dp))

    // The click is passed through unchanged; what sending does is decided by the caller's lambda.
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Color(ContextCompat.getColor(LocalContext.current, R.color.app_main_color)))
    ) {
        SendFeedbackLabel()
    }
}

@Composable
fun VelvaNiaLogo(modifier: Modifier = Modifier) {
    // Read during composition because the click lambda runs outside it, where LocalContext cannot
    // be accessed.
    val context = LocalContext.current
    Box(
        modifier = modifier
    ) {
        Image(
            painter = painterResource(id = R.drawable.logo_velvania),
            contentDescription = "Vendor Logo",
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth(0.6f)
                .bounceClick {
                    val builder = CustomTabsIntent.Builder()
                    // The toolbar colour is set only for the light colour scheme; in dark mode the
                    // tab uses its default colours.
                    val params = CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(
                            ContextCompat.getColor(
                                context,
                                R.color.app_main_color
                            )
                        )
                        .build()
                    builder.setColorSchemeParams(
                        CustomTabsIntent.COLOR_SCHEME_LIGHT,
                        params
                    )
                    // Shows the page title in the tab's toolbar, not just the address.
                    builder.setShowTitle(true)
                    val customTabsIntent = builder.build()
                    // The intent is rebuilt on every click, so a changed colour resource is picked
                    // up; Uri.parse does not check the address, and a malformed one only fails
                    // when the tab tries to load it.
                    customTabsIntent.launchUrl(context, Uri.parse("http://www.vendor-site.example"))
                }
        )
    }
}
