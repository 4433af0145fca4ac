/*
 * The app's typefaces, loaded once at application start from res/font.
 */
package com.velvania.shopper.custom_views

import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.velvania.shopper.R
import com.velvania.shopper.util.Share

/**
 * Each property starts as a platform typeface and keeps it until initFonts replaces it, so code
 * reading them earlier gets DEFAULT or DEFAULT_BOLD.
 */
object TypeFace {

    /**
     * The property getters are renamed so they do not clash on the JVM with the explicit
     * getMedium, getSemiBold and getBold functions below.
     */
    @get:JvmName("regularValue")
    var regular: Typeface = Typeface.DEFAULT
        private set
    @get:JvmName("mediumValue")
    var medium: Typeface = Typeface.DEFAULT
        private set
    @get:JvmName("semiBoldValue")
    var semiBold: Typeface = Typeface.DEFAULT_BOLD
        private set
    @get:JvmName("boldValue")
    var bold: Typeface = Typeface.DEFAULT_BOLD
        private set

    @JvmStatic
    fun initFonts() {
        val context = Share.application()
        // A font that getFont returns as null leaves the earlier value in place through the elvis.
        regular = ResourcesCompat.getFont(context, R.font.app_font_regular) ?: regular
        medium = ResourcesCompat.getFont(context, R.font.app_font_medium) ?: medium
        semiBold = ResourcesCompat.getFont(context, R.font.app_font_semibold) ?: semiBold
        bold = ResourcesCompat.getFont(context, R.font.app_font_bold) ?: bold
    }

    @JvmStatic fun getMedium(): Typeface = medium
    fun getSemiBold(): Typeface = semiBold
    @JvmStatic fun getBold(): Typeface = bold
}
