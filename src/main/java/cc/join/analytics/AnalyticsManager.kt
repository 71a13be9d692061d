/*
 * Defines the tracking contract; manager starts as the no-op implementation, so calls made before
 * it is set internally do nothing.
 */
package cc.join.analytics

interface AnalyticsManager {
    fun identify(userId: String)

    fun trackEvent(event: AnalyticsEvent, parameters: Map<*, *> = emptyMap<Any, Any>())

    /**
     * Wraps the single pair into a one-entry map and delegates to the map overload.
     */
    fun <K, V> trackEvent(event: AnalyticsEvent, parameter: Pair<K, V>) {
        trackEvent(event, parameters = mapOf(parameter))
    }
}

var manager: AnalyticsManager = NoopAnalyticsManager
    internal set
