/*
 * Names create-ride events for page load and for the close, details-next and create taps.
 */
package cc.join.analytics

enum class CreateRideEvents(override val eventName: String) : AnalyticsEvent {
    PageLoad("JOIN_CREATERIDE_PAGELOAD"),
    ClickClose("JOIN_CREATERIDE_CLICK_Close"),
    ClickDetailsNext("JOIN_CREATERIDE_CLICK_DetailsNext"),
    ClickCreate("JOIN_CREATERIDE_CLICK_Create"),
}
