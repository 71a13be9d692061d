/*
 * Contract for recording a named analytics event with an optional property map.
 */
package cc.join.features.base

interface AnalyticsManager {
    fun trackEvent(
        name: String,
        eventsMap: Map<String, Any?>? = null as Map<String, Any?>?
    ): Unit
}
