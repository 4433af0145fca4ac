/*
 * Watches the external MediaStore images collection and hands the Uri from each change to the
 * callback, then drops later changes for 3000 ms. startObserving registers the observer and
 * stopObserving must release it.
 */
package com.velvania.shopper.receiver

import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

class ScreenCaptureObserver(
    context: Context,
    private val onScreenshotTaken: (Uri) -> Unit
) : ContentObserver(Handler(Looper.getMainLooper())) {

    private val contentResolver = context.contentResolver
    private val screenshotsUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    /**
     * Only touched on the main thread, since both change callbacks and the delayed reset run on
     * the main looper.
     */
    private var isProcessing = false
    private val handler = Handler(Looper.getMainLooper())

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        uri?.let {
            if (isProcessing) {
                return
            }

            try {
                isProcessing = true
                onScreenshotTaken(it)
                // Ignore further changes for a short while after a capture is reported
                handler.postDelayed({ isProcessing = false }, 3000)
            } catch (e: Exception) {
                // If the callback throws, the delayed reset is never posted, so the flag is
                // cleared here or every later change would be dropped.
                isProcessing = false
            }
        }
    }

    fun startObserving() {
        // Passing true also reports changes to descendant URIs, such as single image rows.
        contentResolver.registerContentObserver(screenshotsUri, true, this)
    }

    fun stopObserving() {
        contentResolver.unregisterContentObserver(this)
    }
}
