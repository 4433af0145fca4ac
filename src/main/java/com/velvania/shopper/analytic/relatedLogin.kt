/*
 * Hands login parameters to the delegate, doing nothing without a delegate.
 */
package com.velvania.shopper.analytic

//this section dummy, its called as coroutine and create your custom function
suspend fun relatedLogin(parameters: HashMap<String, String>) {
    AnalyticsFunctions.delegate?.relatedLogin(parameters)
}
