/*
 * Names athletic-profile events for closing the page and tapping running.
 */
package cc.join.analytics

enum class AthleticProfileEvents(override val eventName: String) : AnalyticsEvent {
    ClickClose("JOIN_ATHLETICPROFILE_PAGECLOSED"),
    ClickRunning("JOIN_ATHLETICPROFILE_CLICK_Running"),
}
