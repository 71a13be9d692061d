/*
 * Workout score property keys: the workout id and a date.
 */
package cc.join.analytics

enum class WorkoutScoreKeys(override val key: String) : AnalyticsKey {
    WorkoutId("workoutId"),
    Date("date")
}
