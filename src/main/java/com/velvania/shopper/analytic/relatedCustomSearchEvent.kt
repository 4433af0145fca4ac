/*
 * Forwards search event parameters to the delegate; a missing delegate means no call.
 */
package com.velvania.shopper.analytic

//this section dummy, its called as coroutine and create your custom function
suspend fun relatedCustomSearchEvent(parameters: HashMap<String, String>) {
    AnalyticsFunctions.delegate?.relatedCustomSearchEvent(parameters)
}
