/*
 * Defines the contract between the detail screen and its view model. The screen renders the state
 * flow and reports user actions through the on-handlers. loadDetails drives the state to Success
 * or Error. Events carries navigation and results out to the screen's host.
 */
package cc.join.features.traininghistory.detail

import androidx.lifecycle.ViewModel

import cc.join.TrainingDetailId
import cc.join.WorkoutScore
import cc.join.backend.services.FeedbackTemplateService.FeedbackTemplate

import kotlinx.coroutines.flow.StateFlow

abstract class TrainingHistoryDetailViewModel : ViewModel() {

    abstract fun loadDetails(detailId: TrainingDetailId)

    /**
     * Success and Error both keep the detailId, so callbacks can reload without extra stored
     * state.
     */
    abstract val state: StateFlow<State>

    abstract fun onBackClicked()

    abstract fun onDeleteActivityConfirmed(detailId: TrainingDetailId)

    abstract fun onActivitySourceClicked(activitySourceUrl: String)

    abstract fun onEditFeedbackClicked(detailId: TrainingDetailId)

    abstract fun onWorkoutScoreClicked(score: WorkoutScore)

    sealed class State {
        data object Loading : State()

        data class Success(
            val details: HistoryDetails,
            val detailId: TrainingDetailId
        ) : State()

        // Holds only the id, which is enough for a retry to call loadDetails again.
        data class Error(val detailId: TrainingDetailId) : State()
    }

    interface Events {
        fun onNavigateBack()
        fun onActivityDeleted()
        fun onScoreSelected(score: WorkoutScore)
        fun onFeedbackTemplateSelected(template: FeedbackTemplate, onDone: () -> Unit)
        fun onOpenActivitySource(activitySourceUrl: String)
    }
}
