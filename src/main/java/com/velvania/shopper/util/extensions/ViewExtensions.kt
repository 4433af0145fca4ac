/*
 * View and window shorthands.
 */
package com.velvania.shopper.util.extensions

import android.app.Activity
import android.content.res.ColorStateList
import android.view.View
import android.view.WindowManager

/**
 * GONE also frees the view's space in the layout, unlike INVISIBLE.
 */
fun View.gone() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * One colour is used as the tint for every state.
 */
fun View.setBackgroundTint(color: Int) {
    backgroundTintList = ColorStateList.valueOf(color)
}

/**
 * Pan moves the window so the focused field stays visible without resizing the layout.
 */
fun Activity.setSoftInputModeAdjustPan() {
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
}

/**
 * Resize shrinks the layout to the space the keyboard leaves.
 */
fun Activity.setSoftInputModeResizable() {
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
}
