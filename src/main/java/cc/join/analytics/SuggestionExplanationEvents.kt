/*
 * Names suggestion-explanation events for opening and closing the explanation.
 */
package cc.join.analytics

enum class SuggestionExplanationEvents(override val eventName: String) : AnalyticsEvent {
    ClickOpen("JOIN_SUGGESTIONEXPLANATION_CLICK_Open"),
    ClickClose("JOIN_JOIN_SUGGESTIONEXPLANATION_CLICK_Close"),
}
