/*
 * Renders the training history detail screen for whatever state the view model currently holds.
 * Loading shows a centred spinner. Success shows the detail list with callbacks wired to the view
 * model. Error shows an error view whose retry reloads the same detail. Padding, view model and
 * list state are fixed when the object is built, so each call varies only by the state passed in.
 */
package cc.join.features.traininghistory.detail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cc.join.ui.theme.widgets.JoinCircularProgressIndicator
import cc.join.ui.theme.widgets.JoinErrorView

/**
 * The same lazyListState object is handed to every Success render, so the list keeps its scroll
 * position when a refresh swaps in a new Success.
 */
class TrainingHistoryDetailStateContent(
    private val paddingValues: PaddingValues,
    private val model: TrainingHistoryDetailViewModel,
    private val lazyListState: LazyListState
) {

    /**
     * Lets callers write content(state) like a plain composable call; it only forwards to
     * renderState.
     */
    @Composable
    operator fun invoke(state: TrainingHistoryDetailViewModel.State) {
        renderState(state)
    }

    @Composable
    fun renderState(state: TrainingHistoryDetailViewModel.State) {
        // Branches on the sealed State; any state without a matching branch falls to else and
        // draws nothing.
        when (state) {
            // Loading is a data object, so it is matched by equality and needs no is check.
            TrainingHistoryDetailViewModel.State.Loading -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                // The Box's contentAlignment centres this fixed 24dp spinner in the full-size
                // area.
                JoinCircularProgressIndicator(modifier = Modifier.size(24.dp))
            }

            is TrainingHistoryDetailViewModel.State.Success ->
                SuccessScreen(
                    details = state.details,
                    onRefresh = { model.loadDetails(state.detailId) },
                    onAddFeedback = { model.onDeleteActivityConfirmed(state.detailId) },
                    onQuickEditFeedback = { model.onEditFeedbackClicked(state.detailId) },
                    onSubmitScore = remember(model) { model::onWorkoutScoreClicked },
                    onSubmitNote = remember(model) { model::onActivitySourceClicked },
                    contentPadding = paddingValues.d(),
                    modifier = Modifier.fillMaxSize(),
                    lazyListState = lazyListState
                )

            is TrainingHistoryDetailViewModel.State.Error -> Box(modifier = Modifier.fillMaxSize()) {
                // Retry reloads by the id stored in Error.
                JoinErrorView(
                    onRetry = { model.loadDetails(state.detailId) },
                    modifier = Modifier.fillMaxSize()
                )
            }

            else -> Unit
        }
    }
}
