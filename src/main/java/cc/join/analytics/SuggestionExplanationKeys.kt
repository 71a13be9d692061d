/*
 * Property keys for suggestion explanation analytics, each enum constant carrying its exact key
 * string.
 */
package cc.join.analytics

enum class SuggestionExplanationKeys(override val key: String) : AnalyticsKey {
    TimeOnPageSec("timeOnPageSec"),
    SuggestionType("suggestionType"),
    SuggestionDate("suggestionDate"),
    ClickDate("clickDate"),
    WorkoutId("workoutId");
}
