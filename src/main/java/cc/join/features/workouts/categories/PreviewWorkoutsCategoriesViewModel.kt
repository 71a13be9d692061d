/*
 * Serves the screen with a status fixed at construction. Every action method does nothing, so
 * uiState never leaves that value and snackbarMessages never emits. isSubscribed mirrors the
 * enabled flag, which is false unless passed.
 */
package cc.join.features.workouts.categories

import cc.join.SportType
import cc.join.WorkoutCategoryId
import cc.join.WorkoutId
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

internal class PreviewWorkoutsCategoriesViewModel(
    value: WorkoutsCategoriesViewModel.Status,
    private val enabled: Boolean = false,
) : WorkoutsCategoriesViewModel() {

    /**
     * A plain MutableStateFlow with no coroutine scope, so it needs no running lifecycle to hold
     * its value.
     */
    override val uiState: StateFlow<Status> = MutableStateFlow(value)
    private val events: SharedFlow<SnackbarMessage> = MutableSharedFlow()

    override val isSubscribed: Boolean = enabled

    override val snackbarMessages: SharedFlow<SnackbarMessage> = events

    /**
     * This always reports true, so the fragment's open path calls onWorkoutClicked rather than
     * onSubscribeClicked.
     */
    override val isLoadingCategories: Boolean = true
    override fun onBackPressed() {}
    override fun onSubscribeClicked() {}
    override fun onCategoryClicked(id: WorkoutCategoryId, sportType: SportType) {}
    override fun onWorkoutClicked(id: WorkoutId) {}
    override fun onSportTypeSelected(sportType: SportType) {}
    override fun onRetry() {}
    override fun refresh() {}
    override fun subscriptionCompletedResult() {}
}
