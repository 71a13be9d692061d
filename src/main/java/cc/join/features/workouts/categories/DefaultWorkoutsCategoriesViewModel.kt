/*
 * Backs the workout categories screen. It loads categories from WorkoutCategoryService when
 * created, publishes the load result through uiState, and forwards screen actions to the Events
 * listener. On each refresh the private state goes from Loading to either Success or Failed.
 * Choosing a sport type only edits a Success state. Snackbar messages travel on a separate shared
 * flow, which is fed when a subscription completes.
 */
package cc.join.features.workouts.categories

import androidx.lifecycle.viewModelScope
import cc.join.SportType
import cc.join.WorkoutCategoryId
import cc.join.WorkoutId
import cc.join.analytics.WorkoutCategoryDetailEvents
import cc.join.analytics.manager
import cc.join.backend.ApiResponse
import cc.join.backend.services.WorkoutCategoryService
import cc.join.features.workouts.R
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class DefaultWorkoutsCategoriesViewModel(
    private val workoutCategoryService: WorkoutCategoryService,
    private val subscriptionStatusProvider: UserSubscriptionStatusProvider,
    private val enabled: Boolean,
    private val listener: WorkoutsCategoriesViewModel.Events,
) : WorkoutsCategoriesViewModel() {
    private val state = MutableStateFlow<Status>(Status.Loading)
    /**
     * Starts as Loading. Upstream sharing stops 5 seconds after the last collector leaves. Because
     * the source is a StateFlow, the current status is picked up again on the next subscription.
     */
    override val uiState: StateFlow<Status> =
        state.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            Status.Loading
        )
    /**
     * Has no replay or buffer, so a message emitted while nothing is collecting is dropped.
     */
    private val events = MutableSharedFlow<SnackbarMessage>()
    private val sharedEvents: SharedFlow<SnackbarMessage> = events

    private fun List<WorkoutCategoryService.ApiCategory>.toWorkoutCategories(sportType: SportType): List<WorkoutCategory> = map {
        WorkoutCategory(
            id = it.workoutCategoryId,
            title = it.name,
            description = it.description,
            iconUrl = it.iconUrl,
            sportType = sportType,
        )
    }

    override val isSubscribed: Boolean get() = enabled

    override val snackbarMessages: SharedFlow<SnackbarMessage> get() = sharedEvents

    override val isLoadingCategories: Boolean get() = subscriptionStatusProvider.isSubscribed()

    override fun onBackPressed() {
        listener.onNavigateBack()
    }

    override fun onCategoryClicked(id: WorkoutCategoryId, sportType: SportType) {
        listener.onCategoryClick(id, sportType)
    }

    override fun onWorkoutClicked(id: WorkoutId) {
        listener.onWorkoutClick(id)
    }

    override fun onSportTypeSelected(sportType: SportType) {
        viewModelScope.launch {
            // A selection made while the state is Loading or Failed is ignored, so a choice exists
            // only within a loaded Success.
            val currentStateValue = state.value
            if (currentStateValue is Status.Success) {
                if (sportType == SportType.RUNNING) {
                    manager.trackEvent(WorkoutCategoryDetailEvents.ClickRunning)
                }
                state.emit(currentStateValue.copy(selectedSportType = sportType))
            }
        }
    }

    override fun onSubscribeClicked() {
        listener.onSubscribeClick()
    }

    override fun onRetry() = refresh()

    override fun refresh() {
        viewModelScope.launch {
            state.emit(Status.Loading)

            // Both error kinds become Failed. On success, each sport type key maps to its own
            // converted list, and the selection resets to CYCLING; for example, a reload after
            // picking RUNNING shows CYCLING again.
            when (val response = workoutCategoryService.getCategories()) {
                is ApiResponse.Exception -> state.emit(Status.Failed)

                is ApiResponse.Failure -> state.emit(Status.Failed)

                is ApiResponse.Success -> state.emit(
                    Status.Success(
                        categories = response.data.mapValues { it.value.toWorkoutCategories(it.key) },
                        selectedSportType = SportType.CYCLING
                    )
                )
            }
        }
    }

    override fun subscriptionCompletedResult() {
        viewModelScope.launch {
            events.emit(SnackbarMessage(R.string.E))
        }
    }

    /**
     * Starts loading at construction, so uiState moves past Loading without any call from the
     * screen.
     */
    init {
        refresh()
    }
}
