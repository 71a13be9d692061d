/*
 * Names invite events for page load and tapping invite share.
 */
package cc.join.analytics

enum class InviteEvents(override val eventName: String) : AnalyticsEvent {
    PageLoad("JOIN_INVITE_PAGELOAD"),
    ClickInviteShare("JOIN_INVITE_CLICK_InviteShare")
}
