/*
 * Names the smart-training detail event sent when a workout is replaced.
 */
package cc.join.analytics

enum class SmartTrainingDetailEvents(override val eventName: String) : AnalyticsEvent {
    ReplaceWorkout("JOIN_SMARTTRAINING_DETAIL_WorkoutReplace"),
}
