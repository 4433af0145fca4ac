/*
 * Reports a search to Firebase as the "search" event and to facebookLogger as "fb_mobile_search".
 * The delegate calls it.
 */
package com.velvania.shopper.analytic

import android.os.Bundle

import com.velvania.shopper.VelvaniaApplication

import kotlinx.coroutines.launch

fun AnalyticsFunctions.search(data: AnalyticsFunctions.SearchAnalyticData) {
    mainScope.launch(mainDispatcher) {
        val bundle = Bundle()
        bundle.putString("content_type", data.searchType)
        bundle.putString("content", data.queryWord)
        // The query word fills both content and search_term.
        bundle.putString("search_term", data.queryWord)
        VelvaniaApplication.getFirebaseAnalytics().logEvent("search", bundle)

        val params = Bundle()
        params.putString("fb_content_type", data.searchType)
        params.putString("fb_search_string", data.queryWord)
        facebookLogger.logEvent("fb_mobile_search", params)
    }
}
