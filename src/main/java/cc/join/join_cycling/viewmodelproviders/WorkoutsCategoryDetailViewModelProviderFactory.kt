/*
 * Creates the workouts-category-detail view model with only the given Events listener.
 * supportsModelClass accepts WorkoutsCategoryDetailViewModel or any supertype of it.
 */
package cc.join.join_cycling.viewmodelproviders

import androidx.lifecycle.ViewModel
import cc.join.join_cycling.classes.sections.workouts.categories.detail.DefaultWorkoutsCategoryDetailViewModel
import cc.join.join_cycling.classes.sections.workouts.categories.detail.WorkoutsCategoryDetailViewModel

class WorkoutsCategoryDetailViewModelProviderFactory(
    private val listener: WorkoutsCategoryDetailViewModel.Events
) : ViewModelProviderFactory {

    override fun supportsModelClass(modelClass: Class<*>) : Boolean {
        return modelClass.isAssignableFrom(WorkoutsCategoryDetailViewModel::class.java)
    }

    /**
     * Builds a new instance on every call, whatever modelClass requests.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>) : T {
        return DefaultWorkoutsCategoryDetailViewModel(listener) as T
    }
}
