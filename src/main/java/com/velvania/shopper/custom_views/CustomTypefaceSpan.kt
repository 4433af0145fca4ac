/*
 * A span that draws its text in the given typeface.
 */
package com.velvania.shopper.custom_views

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(family: String, private val typeface: Typeface) : TypefaceSpan(family) {

    constructor(typeface: Typeface) : this("", typeface)

    override fun updateDrawState(paint: TextPaint) = apply(paint)

    override fun updateMeasureState(paint: TextPaint) = apply(paint)

    /**
     * Fakes the style bits the old paint had but the new typeface lacks. Old bold-italic (3) over
     * a regular typeface gives fake 3, so fake bold and a -0.25 skew; over a bold typeface fake is
     * 2, so only the skew.
     */
    private fun apply(paint: Paint) {
        // A paint with no typeface counts as style 0, so nothing is faked.
        val oldStyle = paint.typeface?.style ?: 0
        val fake = oldStyle and typeface.style.inv()
        if (fake and Typeface.BOLD != 0) paint.isFakeBoldText = true
        if (fake and Typeface.ITALIC != 0) paint.textSkewX = -0.25f
        paint.typeface = typeface
    }
}
