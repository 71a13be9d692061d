package cc.join.join_cycling.classes.sections.workouts.categories.detail

import androidx.lifecycle.ViewModel

import cc.join.WorkoutId

/**
 * The fragment forwards load-more and workout-click calls to events().
 */
abstract class WorkoutsCategoryDetailViewModel : ViewModel() {
    abstract fun events(): Events

    interface Events {
        fun onLoadMore()
        fun onWorkoutClicked(workoutId: WorkoutId)
    }
}
