/*
 * Hands sign-up parameters to the delegate, doing nothing without a delegate.
 */
package com.velvania.shopper.analytic

//this section dummy, its called as coroutine and create your custom function
suspend fun relatedSignUp(parameters: HashMap<String, String>) {
    AnalyticsFunctions.delegate?.relatedSignUp(parameters)
}
