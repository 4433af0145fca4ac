/*
 * Passes the banner click parameters to the analytics delegate, if one is set.
 */
package com.velvania.shopper.analytic

import com.velvania.shopper.analytic.AnalyticsFunctions.delegate
import java.util.HashMap

fun sendRelatedCustomBannerClick(parameters: HashMap<String, String>) {
    delegate?.relatedCustomBannerClick(parameters)
}
