/*
 * Stand-in for the page indicator (com.romandanylyk:pageindicatorview, not served by a registry):
 * a row of count dots, centred, with the dot at selection drawn in selectedColor and the others
 * in unselectedColor.
 */
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The library reads its piv_ layout attributes, such as count, colours and radius; this stub
 * passes attrs only to View, so those attributes are ignored.
 */
class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 3f * resources.displayMetrics.density

    var count: Int = 0
        set(value) { field = value; if (selection >= value) selection = 0; requestLayout(); invalidate() }
    var selection: Int = 0
        set(value) { field = value; invalidate() }
    var selectedColor: Int = Color.DKGRAY
        set(value) { field = value; invalidate() }
    var unselectedColor: Int = Color.LTGRAY
        set(value) { field = value; invalidate() }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = (count * radius * 4).toInt() + paddingLeft + paddingRight
        val h = (radius * 4).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val start = (width - count * radius * 4) / 2 + radius * 2
        for (i in 0 until count) {
            paint.color = if (i == selection) selectedColor else unselectedColor
            canvas.drawCircle(start + i * radius * 4, height / 2f, radius, paint)
        }
    }
}
