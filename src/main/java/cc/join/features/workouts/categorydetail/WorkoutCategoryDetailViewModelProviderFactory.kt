/*
 * Builds the default category detail view model from a category service, a disclaimer status
 * provider, a disclaimer flag and an event listener.
 */
package cc.join.features.workouts.categorydetail

import androidx.lifecycle.ViewModel
import cc.join.backend.services.WorkoutCategoryService
import cc.join.features.base.ViewModelProviderFactory

class WorkoutCategoryDetailViewModelProviderFactory(
    private val workoutCategoryService: WorkoutCategoryService,
    private val workoutDisclaimerStatusProvider: WorkoutDisclaimerStatusProvider,
    private val showDisclaimer: Boolean,
    private val listener: WorkoutCategoryDetailViewModel.Events,
) : ViewModelProviderFactory {
    /**
     * True for WorkoutCategoryDetailViewModel itself or any of its supertypes, such as ViewModel,
     * but not for its subclasses.
     */
    override fun canCreate(modelClass: Class<*>) =
        modelClass.isAssignableFrom(WorkoutCategoryDetailViewModel::class.java)

    /**
     * Ignores modelClass and casts, so it is only correct after canCreate has returned true.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DefaultWorkoutCategoryDetailViewModel(
            workoutCategoryService,
            workoutDisclaimerStatusProvider,
            showDisclaimer,
            listener,
        ) as T
}
