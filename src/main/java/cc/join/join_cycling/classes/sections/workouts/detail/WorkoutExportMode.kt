/*
 * Two export modes, matching the power and heart-rate buttons of the mode sheet.
 */
package cc.join.join_cycling.classes.sections.workouts.detail

enum class WorkoutExportMode {
    POWER,
    HEART_RATE
}
