/*
 * Names rides events for tapping a ride, join and share.
 */
package cc.join.analytics

enum class RidesEvents(override val eventName: String) : AnalyticsEvent {
    ClickRide("JOIN_RIDES_CLICK_Ride"),
    ClickJoin("JOIN_RIDES_CLICK_Join"),
    ClickShare("JOIN_RIDES_CLICK_Share"),
}
