/*
 * Names routes events for sharing and tap-and-hold.
 */
package cc.join.analytics

enum class RoutesEvents(override val eventName: String) : AnalyticsEvent {
    ClickShare("JOIN_ROUTES_CLICK_Share"),
    TapAndHold("JOIN_ROUTES_TapAndHold"),
}
