/*
 * Passes favorites-add parameters to the delegate; nothing happens while the delegate is null.
 */
package com.velvania.shopper.analytic

//this section dummy, its called as coroutine and create your custom function
suspend fun relatedCustomFavoritesAddEvent(parameters: HashMap<String, String>) {
    AnalyticsFunctions.delegate?.relatedCustomFavoritesAddEvent(parameters)
}
