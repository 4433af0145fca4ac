/*
 * Passes the favorite data to the delegate's removeFavorite, skipped without one.
 */
package com.velvania.shopper.analytic

//this section dummy, its called as coroutine and create your custom function
suspend fun removeFavorite(data: AnalyticsFunctions.AddFavoriteAnalyticData) {
    AnalyticsFunctions.delegate?.removeFavorite(data)
}
