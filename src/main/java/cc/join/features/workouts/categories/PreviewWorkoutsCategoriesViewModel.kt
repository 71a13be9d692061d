package cc.join.features.workouts.categories

import cc.join.SportType
import cc.join.WorkoutCategoryId
import cc.join.WorkoutId
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The state is fixed and no snackbar is ever emitted. Every action is a no-op.
 */
private class PreviewWorkoutsCategoriesViewModel(
    value: WorkoutsCategoriesViewModel.Status,
    private val enabled: Boolean = false,
) : WorkoutsCategoriesViewModel() {

    private val uiState: StateFlow<Status> = MutableStateFlow(value)
    private val events: SharedFlow<SnackbarMessage> = MutableSharedFlow()

    override fun isSubscribed(): Boolean = enabled

    override fun getUiState(): StateFlow<Status> = uiState

    override fun getSnackbarMessages(): SharedFlow<SnackbarMessage> = events

    /**
     * This always reports true, so the fragment's open path calls onWorkoutClicked rather than
     * onRetry.
     */
    override fun isLoadingCategories(): Boolean = true
    override fun onBackClicked() {}
    override fun onCategoryClicked(workoutCategoryId: WorkoutCategoryId, sportType: SportType) {}
    override fun onWorkoutClicked(workoutId: WorkoutId) {}
    override fun onSportTypeSelected(sportType: SportType) {}
    override fun onRetry() {}
    override fun refresh() {}
    override fun subscriptionCompletedResult() {}
}
