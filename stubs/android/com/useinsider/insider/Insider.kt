/*
 * Stand-in for the Insider SDK (an outside marketing service that no registry serves). It takes
 * the app's calls: each event is kept in memory with its parameters, and a smart recommendation
 * is answered with an empty product list, as the service answers for an unknown campaign.
 */
package com.useinsider.insider

import org.json.JSONArray
import org.json.JSONObject

object Insider {

    class Event(val name: String, val parameters: Map<String, Any?>)

    @JvmStatic
    val Instance: Insider get() = this

    private val taken = ArrayList<Event>()

    /** The events taken so far, oldest first. */
    val events: List<Event> get() = synchronized(taken) { taken.toList() }

    fun tagEvent(name: String, parameters: Map<String, Any?> = emptyMap()) {
        synchronized(taken) { taken += Event(name, parameters) }
    }

    fun getSmartRecommendation(recommendationId: Int, locale: String, currency: String, callback: (JSONObject) -> Unit) {
        tagEvent("smart_recommendation", mapOf("id" to recommendationId, "locale" to locale, "currency" to currency))
        callback(JSONObject().put("data", JSONArray()))
    }
}
