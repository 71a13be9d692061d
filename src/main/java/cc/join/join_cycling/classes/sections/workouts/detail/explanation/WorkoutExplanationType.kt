/*
 * Explanation variants are saved by ordinal, so reordering entries changes which screen is
 * restored.
 */
package cc.join.join_cycling.classes.sections.workouts.detail.explanation

enum class WorkoutExplanationType {
    ATHLETIC_PROFILE,
    WORKOUT_DETAIL_RUNNING,
    WORKOUT_DETAIL_CYCLING
}
