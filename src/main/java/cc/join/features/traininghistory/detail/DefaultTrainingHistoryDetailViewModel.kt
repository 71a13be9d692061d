/*
 * Drives the training-history detail screen by publishing Loading, Error and Success values on one
 * state flow and passing navigation events to the listener. Loading a detail, deleting an activity
 * and opening feedback each launch in viewModelScope and set Loading first. Each of them turns a
 * Failure or Exception response into Error carrying the detail id. When feedback is edited, the
 * listener receives a callback that reloads the same detail.
 */
package cc.join.features.traininghistory.detail

import androidx.lifecycle.viewModelScope

import cc.join.TrainingDetailId
import cc.join.WorkoutScore
import cc.join.backend.ApiResponse
import cc.join.backend.services.ActivityDismissService
import cc.join.backend.services.FeedbackTemplateService

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class DefaultTrainingHistoryDetailViewModel(
    private val trainingHistoryDetailProvider: TrainingHistoryDetailProvider,
    private val feedbackTemplateService: FeedbackTemplateService,
    private val activityDismissService: ActivityDismissService,
    private val listener: TrainingHistoryDetailViewModel.Events
) : TrainingHistoryDetailViewModel() {
    /**
     * Starts in Loading, so the screen shows progress until the first loadDetails result arrives.
     */
    override val state = MutableStateFlow<TrainingHistoryDetailViewModel.State>(State.Loading)

    override fun loadDetails(detailId: TrainingDetailId) {
        viewModelScope.launch {
            // Resets to Loading on every call, so a reload hides the detail already shown until
            // the new response arrives.
            state.value = State.Loading
            when (val response = trainingHistoryDetailProvider.fetchDetail(detailId)) {
                is ApiResponse.Exception, is ApiResponse.Failure -> {
                    state.value = State.Error(detailId)
                }

                is ApiResponse.Success -> {
                    state.value =
                        State.Success(response.data, detailId)
                }
            }
        }
    }

    override fun onBackClicked() {
        listener.onNavigateBack()
    }

    override fun onDeleteActivityConfirmed(detailId: TrainingDetailId) {
        viewModelScope.launch {
            state.value = State.Loading
            // The delete call may return null, which is handled the same way as a failure.
            when (val response: ApiResponse<Unit>? = activityDismissService.deleteActivity(detailId)) {
                is ApiResponse.Exception, is ApiResponse.Failure, null -> {
                    state.value = State.Error(detailId)

                }

                is ApiResponse.Success -> {
                    // On success the state stays at Loading, and the outcome is reported only
                    // through onActivityDeleted.
                    this@DefaultTrainingHistoryDetailViewModel.listener.onActivityDeleted()
                }
            }
        }

    }

    override fun onActivitySourceClicked(activitySourceUrl: String) {
        listener.onOpenActivitySource(activitySourceUrl)
    }

    override fun onEditFeedbackClicked(detailId: TrainingDetailId) {
        // The reload lambda is handed to the listener, so when the detail refreshes depends on
        // when the listener invokes it.
        goToFeedback(detailId) {
            loadDetails(detailId)
        }
    }

    override fun onWorkoutScoreClicked(workoutScore: WorkoutScore) {
        listener.onScoreSelected(workoutScore)
    }

    private fun goToFeedback(detailId: TrainingDetailId, onDone: () -> Unit) {
        viewModelScope.launch {
            // Saves the current state so the screen can return to it once the template is handed
            // over; on failure, Error replaces it instead.
            val previousState = state.value
            state.value = State.Loading
            val feedbackTemplateIdResponse = feedbackTemplateService.getFeedbackTemplate(detailId)
            when (feedbackTemplateIdResponse) {
                is ApiResponse.Exception, is ApiResponse.Failure -> {
                    state.value = State.Error(detailId)
                }

                is ApiResponse.Success -> {
                    this@DefaultTrainingHistoryDetailViewModel.listener.onFeedbackTemplateSelected(
                        feedbackTemplateIdResponse.data,
                        onDone
                    )
                    // Restores the saved state after onFeedbackTemplateSelected returns, so a
                    // shown Success(detail, id) comes back instead of staying at Loading.
                    state.value = previousState
                }
            }
        }
    }
}
