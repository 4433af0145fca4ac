/*
 * The font family of the Compose screens and components.
 */
package com.velvania.shopper.component.theme

import androidx.compose.ui.text.font.FontFamily

val fontTypeCompose: FontFamily = FontFamily.Default
