package cc.join.join_cycling.classes.sections.workouts.categories.detail

import androidx.lifecycle.ViewModel

import cc.join.WorkoutId

/**
 * The fragment forwards leave and workout-click calls to events().
 */
abstract class WorkoutsCategoryDetailViewModel : ViewModel() {
    abstract fun events(): Events

    interface Events {
        fun onLeave()
        fun onWorkoutClicked(workoutId: WorkoutId)
    }
}
