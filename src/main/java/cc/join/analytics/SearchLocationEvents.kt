/*
 * Names search-location events for page load and tapping close.
 */
package cc.join.analytics

enum class SearchLocationEvents(override val eventName: String) : AnalyticsEvent {
    PageLoad("JOIN_SEARCHLOCATION_PAGELOAD"),
    ClickClose("JOIN_SEARCHLOCATION_CLICK_Close"),
}
