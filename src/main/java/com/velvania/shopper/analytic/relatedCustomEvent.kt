/*
 * Sends the page name to the delegate, skipped when none is set.
 */
package com.velvania.shopper.analytic

//this section dummy, its called as coroutine and create your custom function
suspend fun relatedCustomEvent(pageName: String) {
    AnalyticsFunctions.delegate?.relatedCustomEvent(pageName)
}
