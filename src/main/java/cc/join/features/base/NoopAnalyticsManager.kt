package cc.join.features.base

// Default manager that discards all events.
internal object NoopAnalyticsManager : AnalyticsManager {

    /**
     * Both arguments are ignored, a null map included, and the call returns at once.
     */
    override fun trackEvent(name: String, eventsMap: Map<String, Any?>?) {
    }
}
