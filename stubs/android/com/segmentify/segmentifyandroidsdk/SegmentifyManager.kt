/*
 * Stand-in for the Segmentify SDK (an outside recommendation service that no registry serves),
 * for the app's Segmentify delegates (VelvaniaApplication.*SegmentifyDelegate). It takes the
 * events it is sent and keeps them in memory, and answers every recommendation request with no
 * products, as the service does for a page without a campaign.
 */
package com.segmentify.segmentifyandroidsdk

object SegmentifyManager {

    class Event(val name: String, val parameters: Map<String, Any?>)

    private val taken = ArrayList<Event>()

    val events: List<Event> get() = synchronized(taken) { taken.toList() }

    fun sendEvent(name: String, parameters: Map<String, Any?> = emptyMap()) {
        synchronized(taken) { taken += Event(name, parameters) }
    }

    /** The recommended product ids of a page's widgets (none). */
    fun getRecommendations(pageName: String, productIds: List<String>, callback: (List<String>) -> Unit) {
        sendEvent("recommendation_request", mapOf("page" to pageName, "products" to productIds))
        callback(emptyList())
    }
}
