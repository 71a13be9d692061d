/*
 * Names the single event sent when a key action completes.
 */
package cc.join.analytics

enum class KeyActionCompletedEvents(override val eventName: String) : AnalyticsEvent {
    Completed("JOIN_KEY_ACTION_Completed"),
}
