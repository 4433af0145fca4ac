/*
 * Passes category event parameters to the delegate; without a delegate, nothing happens.
 */
package com.velvania.shopper.analytic

//this section dummy, its called as coroutine and create your custom function
suspend fun relatedCustomCategoryEvent(parameters: HashMap<String, String>) {
    AnalyticsFunctions.delegate?.relatedCustomCategoryEvent(parameters)
}
