/*
 * What a screen that uses MobileLinkParsePresenter provides: a web view for links that stay web
 * pages, and a loader shown while a link is being resolved.
 */
package com.velvania.shopper.app_modules.link

interface MobileLinkParseCallback {
    fun openWebview(url: String)
    fun linkParserLoading(isLoading: Boolean)
}
