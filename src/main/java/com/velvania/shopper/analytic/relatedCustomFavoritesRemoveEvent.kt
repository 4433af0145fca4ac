/*
 * Passes favorites-remove parameters to the delegate; the call is skipped when no delegate exists.
 */
package com.velvania.shopper.analytic

//this section dummy, its called as coroutine and create your custom function
suspend fun relatedCustomFavoritesRemoveEvent(parameters: HashMap<String, String>) {

    AnalyticsFunctions.delegate?.relatedCustomFavoritesRemoveEvent(parameters)
}
