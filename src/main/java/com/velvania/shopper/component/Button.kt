/*
 * Draws a tappable box with rounded corners and a border, centering one line of text inside it and
 * calling the given callback when tapped.
 */
package com.velvania.shopper.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvania.shopper.component.theme.White_1000
import com.velvania.shopper.util.ColorsAndBackgrounds

/**
 * The caller's modifier starts the chain, so any size or position it sets also bounds the
 * background, border and tap area added after it.
 */
@Composable
fun VelvaNiaButton(
    modifier: Modifier = Modifier,
    text: String,
    backgroundColor: Color,
    onClick: () -> Unit,
    textColor: Color = White_1000
) {
    // Clicks show no ripple; the remembered source only backs the clickable
    val interactionSource = remember { MutableInteractionSource() }
    // Background and border share the same 12dp shape, and clickable comes before padding, so the
    // whole box, padding included, takes taps while only the text is inset by 8dp.
    Box(
        modifier = modifier
            .background(backgroundColor, RoundedCornerShape(12.dp))
            .border(1.dp, Color(ColorsAndBackgrounds.appMainColor), RoundedCornerShape(12.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onClick() }
            )
            .padding(8.dp),
        contentAlignment = Alignment.Center
    ) {
        // The label has a fixed 27sp semibold style and is limited to one line, so a long label
        // does not wrap onto a second line.
        VelvaNiaText(
            text = text,
            fontWeight = FontWeight.SemiBold,
            color = textColor,
            fontSize = 27.sp,
            maxLines = 1
        )
    }
}
