/*
 * Stand-in for the Insider SDK (an outside marketing service that no registry serves). It takes
 * the app's calls: an event is taken and goes nowhere (the service is not reached), and a smart
 * recommendation is answered with an empty product list, as the service answers for an unknown campaign.
 */
package com.useinsider.insider

import org.json.JSONArray
import org.json.JSONObject

object Insider {

    @JvmStatic
    val Instance: Insider get() = this

    fun tagEvent(name: String, parameters: Map<String, Any?> = emptyMap()) {
    }

    fun getSmartRecommendation(recommendationId: Int, locale: String, currency: String, callback: (JSONObject) -> Unit) {
        callback(JSONObject().put("data", JSONArray()))
    }
}
