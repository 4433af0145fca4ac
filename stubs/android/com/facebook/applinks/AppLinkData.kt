/*
 * Stand-in for Facebook's deferred app links (facebook-applinks, not served here). They come from
 * Facebook's ad-install attribution service, which can't be had on this host, so a fetch answers
 * that no deferred link is waiting (null), as the SDK does for an install that came from no ad.
 */
package com.facebook.applinks

import android.content.Context
import android.net.Uri

class AppLinkData private constructor(val targetUri: Uri?) {

    fun interface CompletionHandler {
        fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?)
    }

    companion object {
        @JvmStatic
        fun fetchDeferredAppLinkData(context: Context, completionHandler: CompletionHandler) {
            completionHandler.onDeferredAppLinkDataFetched(null)
        }
    }
}
