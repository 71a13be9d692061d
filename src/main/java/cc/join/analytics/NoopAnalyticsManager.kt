/*
 * Implements the manager with bodies that discard each call; it is the default.
 */
package cc.join.analytics

internal object NoopAnalyticsManager : AnalyticsManager {

    override fun identify(userId: String) = Unit

    override fun trackEvent(event: AnalyticsEvent, parameters: Map<*, *>) = Unit
}
