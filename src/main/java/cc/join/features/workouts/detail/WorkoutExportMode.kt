/*
 * Names three export modes: power, heart rate and pace.
 */
package cc.join.features.workouts.detail

enum class WorkoutExportMode {
    POWER,
    HEART_RATE,
    PACE,
}
