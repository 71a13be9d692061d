/*
 * Workout replacement options, each carrying its button label's string resource. The dialog swaps
 * in a caller-given label for the revert option.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail

import cc.join.join_cycling.R

enum class ReplaceWorkoutOption(val labelRes: Int) {
    GET_RUNNING_WORKOUT(R.string.B9),
    GET_CYCLING_WORKOUT(R.string.A9),
    SHUFFLE_WORKOUT(R.string.E9),
    CHOOSE_WORKOUT(R.string.z9),
    REVERT_TO_SUGGESTED_WORKOUT(R.string.x9),
    CHOOSE_PERFORMANCE_TEST(R.string.D9),
    NO_AVAILABILITY(R.string.C9)
}
