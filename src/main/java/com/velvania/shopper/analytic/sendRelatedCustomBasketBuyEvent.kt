/*
 * Passes the basket buy event parameters to the analytics delegate, if one is set.
 */
package com.velvania.shopper.analytic

import com.velvania.shopper.analytic.AnalyticsFunctions.delegate
import java.util.HashMap

fun sendRelatedCustomBasketBuyEvent(parameters: HashMap<String, String>) {
    delegate?.relatedCustomBasketBuyEvent(parameters)
}
