/*
 * Hands detail event parameters to the delegate, or does nothing when none is set.
 */
package com.velvania.shopper.analytic

//this section dummy, its called as coroutine and create your custom function
suspend fun relatedCustomDetailEvent(
    parameters: HashMap<String, String>
) {
    AnalyticsFunctions.delegate?.relatedCustomDetailEvent(parameters)
}
