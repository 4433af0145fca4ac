/*
 * Passes product click data to the analytics delegate; a null delegate means no call.
 */
package com.velvania.shopper.analytic

import com.velvania.shopper.analytic.AnalyticsFunctions.ProductClickAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.delegate

fun sendProductClick(data: ProductClickAnalyticData) {
    delegate?.productClick(data)
}
