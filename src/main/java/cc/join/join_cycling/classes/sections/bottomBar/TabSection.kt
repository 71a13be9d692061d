/*
 * Names the four tabs used for tab selection, badges and fragment lookup.
 */
package cc.join.join_cycling.classes.sections.bottomBar

enum class TabSection {
    SMART_TRAINING,
    TRAINING_HISTORY,
    WORKOUTS,
    EXPLORE
}
