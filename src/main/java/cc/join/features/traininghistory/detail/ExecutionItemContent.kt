/*
 * Draws one row of a lazy list of executions: invoke looks up the execution at the given index and
 * passes its title, ratios, formatted totals and brush to WorkoutScoreExecutionBar.
 */
package cc.join.features.traininghistory.detail

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cc.join.ui.theme.widgets.WorkoutScoreExecutionBar

/**
 * Holds the list fixed at construction; each call reads one element of it by position.
 */
class ExecutionItemContent(
    private val executions: List<HistoryDetails.Execution>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie in 0 until executions.size, or this lookup throws
        // IndexOutOfBoundsException.
        val execution = executions[index]

        // Expected values give the target; actual values and brush fill the bar. The track is
        // drawn only when shouldShowReferenceView.
        WorkoutScoreExecutionBar(
            title = execution.title(),
            targetProgress = execution.expectedRatio,
            actualProgress = execution.actualRatio,
            targetFormatted = execution.expectedTotalFormatted,
            actualTotalFormatted = execution.actualTotalFormatted,
            actualBrush = execution.actualBrush(),
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 24.dp),
            showTrack = execution.shouldShowReferenceView
        )
    }
}
