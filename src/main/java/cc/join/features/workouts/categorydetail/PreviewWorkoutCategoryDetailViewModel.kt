/*
 * Exposes a caller-supplied state that never changes and reports the disclaimer as not accepted,
 * so the screen can be rendered without services.
 */
package cc.join.features.workouts.categorydetail

import cc.join.SportType
import cc.join.WorkoutCategoryId
import cc.join.WorkoutId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PreviewWorkoutCategoryDetailViewModel(
    value: WorkoutCategoryDetailViewModel.State
) : WorkoutCategoryDetailViewModel() {

    override val state: StateFlow<State> = MutableStateFlow(value)
    override val isDisclaimerAccepted: Boolean = false

    /**
     * Every action here is a no-op, so the state stays at the given value.
     */
    override fun load(
        workoutCategoryId: WorkoutCategoryId,
        sportType: SportType,
    ) {
    }

    override fun onBackClicked() {
    }

    override fun dismissDisclaimer() {
    }

    override fun selectWorkout(workoutId: WorkoutId) {
    }
}
