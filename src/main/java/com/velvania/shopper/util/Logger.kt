/*
 * The app's log: d for the flow, c for what went wrong, e for errors. Written through Timber.
 */
package com.velvania.shopper.util

import timber.log.Timber

object Logger {

    @JvmStatic
    fun d(tag: String, message: String?) {
        Timber.tag(tag).d(message ?: "")
    }

    @JvmStatic
    fun c(tag: String, message: String?) {
        Timber.tag(tag).w(message ?: "")
    }

    @JvmStatic
    fun e(tag: String, message: String?) {
        Timber.tag(tag).e(message ?: "")
    }
}
