/*
 * Renders the main feedback card for a finished workout. It uses a map variant when the details
 * carry a polyline and a plain card otherwise. Both variants get the same fields: the RPE falls
 * back from the recorded value to the expected one and then to Rpe.none, and the score is
 * formatted only when present. The add-feedback action opens a sheet from a coroutine launched on
 * the caller's scope, which updates the shared isSheetVisible state. The report actions pass on
 * the score or source URL only when it is non-null, and do nothing otherwise.
 */
package cc.join.features.traininghistory.detail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import cc.join.Rpe
import cc.join.WorkoutScore
import cc.join.ui.formatting.WorkoutScoreFormatter
import cc.join.ui.theme.widgets.FeedbackCell
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The same isSheetVisible object is handed to the sheet helpers rather than read here, so the
 * caller that observes this state sees the change.
 */
internal class SuccessScreenItemContent(
    private val details: HistoryDetails,
    private val onRetry: () -> Unit,
    private val extraHeight: Dp,
    private val scope: CoroutineScope,
    private val isSheetVisible: MutableState<Boolean>,
    private val onReportScore: (WorkoutScore) -> Unit,
    private val onReportText: (String) -> Unit
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // extraHeight is applied differently per branch: the map variant gets it as its own
        // padding argument, while the plain card adds it to its 16dp top padding, so 8dp would
        // give a 24dp top inset.
        if (details.polyline != null) {
            FeedbackCellWithMap(
                details.title,
                details.date,
                details.time,
                details.rpe ?: details.expectedRpe ?: Rpe.none,
                details.expectedTrainingType,
                details.actualTrainingType,
                details.activitySource,
                details.workoutScore?.let { WorkoutScoreFormatter.formatScore(it) },
                details.dataFields,
                details.polyline,
                details.shouldShowAddFeedback,
                { scope.launch { showSheetCoroutine(isSheetVisible) } },
                details.shouldShowEditFeedback,
                onRetry,
                { details.workoutScore?.let { onReportScore(it) } },
                { details.activitySourceUrl?.let { onReportText(it) } },
                padding = extraHeight,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 24.dp)
            )
        } else {
            // Unlike the map branch, which calls showSheetCoroutine, this branch calls
            // updateSheetVisible with true; both run inside a coroutine launched on scope.
            FeedbackCell(
                details.title,
                details.date,
                details.time,
                details.rpe ?: details.expectedRpe ?: Rpe.none,
                details.expectedTrainingType,
                details.actualTrainingType,
                details.activitySource,
                details.workoutScore?.let { WorkoutScoreFormatter.formatScore(it) },
                details.dataFields,
                details.shouldShowAddFeedback,
                { scope.launch { updateSheetVisible(isSheetVisible, true) } },
                details.shouldShowEditFeedback,
                onRetry,
                { details.workoutScore?.let { onReportScore(it) } },
                { details.activitySourceUrl?.let { onReportText(it) } },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 16.dp + extraHeight, end = 16.dp, bottom = 24.dp)
            )
        }
    }
}
