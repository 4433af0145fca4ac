/*
 * Wraps Material3 Text and Icon in app-styled composables. Both VelvaNiaText overloads share the same
 * defaults (app font, normal weight, 14sp, gray, 24sp line height), differing only in taking a
 * string resource id or a ready string. VelvaniaIconWith puts a tinted icon beside caller-supplied
 * content in a row.
 */
package com.velvania.shopper.component

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvania.shopper.component.theme.fontTypeCompose
import com.velvania.shopper.component.theme.grayTextPrimary
import com.velvania.shopper.util.ColorsAndBackgrounds

/**
 * Resolves the resource id with stringResource during composition. No maxLines is exposed, so the
 * text wraps with no line limit.
 */
@Composable
fun VelvaNiaText(
    modifier: Modifier = Modifier,
    @StringRes text: Int,
    fontFamily: FontFamily = fontTypeCompose,
    fontWeight: FontWeight = FontWeight.Normal,
    fontSize: TextUnit = 14.sp,
    color: Color = grayTextPrimary,
    lineHeight: TextUnit = 24.sp,
    textAlign: TextAlign = TextAlign.Unspecified,
) {
    Text(
        text = stringResource(text),
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        textAlign = textAlign,
        lineHeight = lineHeight,
    )
}

/**
 * maxLines defaults to Int.MAX_VALUE, which means no cap. textAlign comes before lineHeight here,
 * the reverse of the resource-id overload, so positional arguments do not carry over between the
 * two.
 */
@Composable
fun VelvaNiaText(
    modifier: Modifier = Modifier,
    text: String,
    fontFamily: FontFamily = fontTypeCompose,
    fontWeight: FontWeight = FontWeight.Normal,
    fontSize: TextUnit = 14.sp,
    color: Color = grayTextPrimary,
    textAlign: TextAlign = TextAlign.Unspecified,
    lineHeight: TextUnit = 24.sp,
    maxLines: Int = Int.MAX_VALUE,
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        textAlign = textAlign,
        lineHeight = lineHeight,
        maxLines = maxLines,
    )
}

/**
 * The text slot defaults to an empty lambda, so calling this with only a painter draws just the
 * icon.
 */
@Composable
fun VelvaniaIconWith(
    modifier: Modifier = Modifier,
    modifierIcon: Modifier = Modifier,
    @DrawableRes painter: Int,
    @ColorRes iconColor:Color = Color(ColorsAndBackgrounds.appMainColor),
    text:@Composable () -> Unit = {}
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 24dp width and height are appended after modifierIcon. The tint recolors the whole
        // drawable with iconColor.
        Icon(
            painter = painterResource(painter),
            contentDescription = "",
            modifier = modifierIcon
                .width(24.dp)
                .height(24.dp),
            tint = iconColor
        )
        // Content is laid out to the right of the icon and centered vertically with it, with no
        // spacing added between them.
        text()
    }
}
