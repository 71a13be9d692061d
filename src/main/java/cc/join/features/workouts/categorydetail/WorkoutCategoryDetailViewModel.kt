/*
 * Defines the contract that the category detail screen talks to. A state flow moves from Loading
 * to Failed or Loaded once load starts it. Methods cover going back, selecting a workout and
 * dismissing the disclaimer.
 */
package cc.join.features.workouts.categorydetail

import androidx.lifecycle.ViewModel
import cc.join.SportType
import cc.join.WorkoutCategoryId
import cc.join.WorkoutId
import cc.join.WorkoutIntensity
import cc.join.WorkoutStress
import kotlinx.coroutines.flow.StateFlow
import kotlin.time.Duration

abstract class WorkoutCategoryDetailViewModel : ViewModel() {
    abstract val state: StateFlow<State>

    abstract fun load(workoutCategoryId: WorkoutCategoryId, sportType: SportType)

    abstract fun onBackClicked()

    abstract fun dismissDisclaimer()

    abstract val isDisclaimerAccepted: Boolean

    abstract fun selectWorkout(workoutId: WorkoutId)

    sealed class State {
        data object Loading : State()
        // Failed keeps the id and sport type, which is enough to call load again with the same
        // values.
        data class Failed(
            val workoutCategoryId: WorkoutCategoryId,
            val sportType: SportType,
        ) : State()

        data class Loaded(
            val workoutCategoryId: WorkoutCategoryId,
            val title: String,
            val iconUrl: String,
            val description: String,
            val sportType: SportType,
            val workouts: List<Workout>,
            val showDisclaimerForWorkout: WorkoutId?,
        ) : State()
    }

    data class Workout(
        val id: WorkoutId,
        val title: String,
        val duration: Duration,
        val imageUrl: String,
        val stress: WorkoutStress,
        val intensity: WorkoutIntensity,
    )

    /**
     * Outward callbacks for clicks, which the factory passes to the implementation apart from the
     * view model's own methods.
     */
    interface Events {
        fun onWorkoutClick(workoutId: WorkoutId)
        fun onBackClick()
    }
}
