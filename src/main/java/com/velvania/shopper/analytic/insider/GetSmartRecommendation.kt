/*
 * Forwards a smart recommendation request to the delegate; when no delegate is set, nothing runs
 * and completion is never called.
 */
package com.velvania.shopper.analytic.insider

import com.velvania.shopper.model.data.Data

internal suspend fun getSmartRecommendation(
    recommendationId: Int,
    locale: String,
    currency: String,
    completion: ((List<Data>) -> Unit)
) {
    InsiderAnalyticFunctions.delegate
        ?.getSmartRecommendation(recommendationId, locale, currency, completion)
}
