/*
 * Supplies the workouts-categories view model. The constructor's dependencies are stored and
 * passed unchanged into a new DefaultWorkoutsCategoriesViewModel on every create call, with
 * isSubscribed handed over as enabled.
 */
package cc.join.features.workouts.categories

import androidx.lifecycle.ViewModel

import cc.join.backend.services.WorkoutCategoryService
import cc.join.features.base.ViewModelProviderFactory

class WorkoutsCategoriesViewModelProviderFactory(
    private val workoutCategoryService: WorkoutCategoryService,
    private val userSubscriptionStatusProvider: UserSubscriptionStatusProvider,
    private val isSubscribed: Boolean,
    private val listener: WorkoutsCategoriesViewModel.Events,
) : ViewModelProviderFactory {
    override fun canCreate(modelClass: Class<*>): Boolean {
        // True when the requested class is WorkoutsCategoriesViewModel itself or one of its
        // supertypes, such as ViewModel, but false for a subclass of it.
        return modelClass.isAssignableFrom(WorkoutsCategoriesViewModel::class.java)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DefaultWorkoutsCategoriesViewModel(
            workoutCategoryService = workoutCategoryService,
            subscriptionStatusProvider = userSubscriptionStatusProvider,
            enabled = isSubscribed,
            listener = listener,
        ) as T
    }
}
