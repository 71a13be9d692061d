/*
 * Creates the workout-detail view model. It pulls the repositories, session manager and analytics
 * manager from the app's dependencies and wraps the ongoing-workout manager in an interactor.
 */
package cc.join.join_cycling.viewmodelproviders

import androidx.lifecycle.ViewModel
import cc.join.features.workouts.detail.WorkoutDetailOngoingWorkoutInteractor
import cc.join.features.workouts.detail.viewmodel.DefaultWorkoutsDetailViewModel
import cc.join.features.workouts.detail.viewmodel.WorkoutsDetailViewModel
import cc.join.join_cycling.JOINApplication

class WorkoutsDetailViewModelProviderFactory(
    private val joinApplication: JOINApplication,
    private val listener: WorkoutsDetailViewModel.Events
) : ViewModelProviderFactory {

    override fun supportsModelClass(modelClass: Class<*>) : Boolean {
        return modelClass.isAssignableFrom(WorkoutsDetailViewModel::class.java)
    }

    /**
     * modelClass is not read, so each call returns a DefaultWorkoutsDetailViewModel with its own
     * new WorkoutDetailOngoingWorkoutInteractor around joinApplication.ongoingWorkoutManager().
     */
    override fun <T : ViewModel> create(modelClass: Class<T>) : T {
        return DefaultWorkoutsDetailViewModel(
            workoutDetailOngoingWorkoutInteractor = WorkoutDetailOngoingWorkoutInteractor(
                joinApplication.ongoingWorkoutManager()
            ),
            workoutsDetailRepository = joinApplication.dependencies().workoutsDetailRepository(),
            myWorkoutsRepository = joinApplication.dependencies().myWorkoutsRepository(),
            sessionManager = joinApplication.dependencies().sessionManager(),
            analyticsManager = joinApplication.dependencies().analyticsManager(),
            listener = listener
        ) as T
    }
}
