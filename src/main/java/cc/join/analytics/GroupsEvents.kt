/*
 * Names groups-screen events: page load plus the join, leave and share taps.
 */
package cc.join.analytics

enum class GroupsEvents(override val eventName: String) : AnalyticsEvent {
    PageLoad("JOIN_GROUPS_PAGELOAD"),
    ClickJoin("JOIN_GROUPS_CLICK_Join"),
    ClickLeave("JOIN_GROUPS_CLICK_Leave"),
    ClickShare("JOIN_GROUPS_CLICK_Share"),
}
