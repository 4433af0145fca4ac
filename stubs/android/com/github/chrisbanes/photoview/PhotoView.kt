/*
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView, not served by a registry): an ImageView
 * that shows the whole photo and zooms in two times around the tapped point on a double tap, and
 * back out on the next.
 */
package com.github.chrisbanes.photoview

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var zoomed = false

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            zoomed = !zoomed
            if (zoomed) {
                val m = Matrix(imageMatrix)
                m.postScale(2f, 2f, e.x, e.y)
                scaleType = ScaleType.MATRIX
                imageMatrix = m
            } else {
                scaleType = ScaleType.FIT_CENTER
            }
            return true
        }
    })

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = gestures.onTouchEvent(event) || super.onTouchEvent(event)
}
