/*
 * Workout player property keys; holds only the workout id key.
 */
package cc.join.analytics

enum class WorkoutPlayerKeys(override val key: String) : AnalyticsKey {
    WorkoutId("workoutId")
}
