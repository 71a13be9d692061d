/*
 * Event names for the workout player summary page load and the start click.
 */
package cc.join.analytics

enum class WorkoutPlayerEvents(override val eventName: String) : AnalyticsEvent {
    SummaryPageLoad("JOIN_WORKOUT_PLAYER_SUMMARY_PAGELOAD"),
    ClickStart("JOIN_WORKOUT_PLAYER_CLICK_Start");
}
