/*
 * Names three visibility choices for workout blocks; no behavior is attached here.
 */
package cc.join.features.workouts.detail.ui

enum class WorkoutBlocksVisibility {
    RPEOnly, Absolute, Relative
}
