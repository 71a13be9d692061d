/*
 * Event names for loading the workout score analysis and explanation pages.
 */
package cc.join.analytics

enum class WorkoutScoreEvents(override val eventName: String) : AnalyticsEvent {
    PageLoadAnalysis("JOIN_WORKOUTSCORE_PAGELOAD_Analysis"),
    PageLoadExplanation("JOIN_WORKOUTSCORE_PAGELOAD_Explanation");
}
