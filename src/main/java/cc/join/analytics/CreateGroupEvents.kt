/*
 * Names create-group events for page load and tapping create.
 */
package cc.join.analytics

enum class CreateGroupEvents(override val eventName: String) : AnalyticsEvent {
    PageLoad("JOIN_CREATEGROUP_PAGELOAD"),
    ClickCreate("JOIN_CREATEGROUP_CLICK_Create"),
}
