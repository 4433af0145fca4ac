/*
 * The app's alert dialog for the Compose screens: an icon over a title and a message, with a
 * dismiss and a confirm button, all texts given as string resources.
 */
package com.velvania.shopper.component

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.velvania.shopper.util.ColorsAndBackgrounds

@Composable
fun VelvaNiaDialog(
    @DrawableRes icon: Int,
    @StringRes title: Int,
    @StringRes message: Int,
    iconColor: Color,
    @StringRes dismissText: Int,
    @StringRes confirmText: Int,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(painter = painterResource(icon), contentDescription = null, tint = iconColor) },
        title = { VelvaNiaText(text = title, fontWeight = FontWeight.SemiBold, fontSize = 18.sp) },
        text = { VelvaNiaText(text = message) },
        dismissButton = {
            TextButton(onClick = onDismiss) { VelvaNiaText(text = dismissText) }
        },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                VelvaNiaText(text = confirmText, color = Color(ColorsAndBackgrounds.appMainColor))
            }
        }
    )
}
