/*
 * The fixed colours of the Compose screens (about, contact, coupons) and the shared components.
 */
package com.velvania.shopper.component.theme

import androidx.compose.ui.graphics.Color

val white_1000 = Color(0xFFFFFFFF)

/** The same white under the capitalised name that Button.kt imports. */
@get:JvmName("getWhite1000")
val White_1000 = white_1000

val backgroundColor = Color(0xFFF5F5F5)
val colorPrimary = Color(0xFF212121)
val grayTextPrimary = Color(0xFF616161)
val grayHintBorder = Color(0xFFBDBDBD)
val errorIconColor = Color(0xFFC62828)
