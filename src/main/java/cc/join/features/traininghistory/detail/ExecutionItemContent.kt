package cc.join.features.traininghistory.detail

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cc.join.ui.theme.widgets.WorkoutScoreExecutionBar

/**
 * Draws one execution row of a lazy list, found by its index.
 */
class ExecutionItemContent(
    private val executions: List<HistoryDetails.Execution>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be within executions.
        val execution = executions[index]

        // Expected values fill the main bar; actual values and brush fill the imperial slots,
        // drawn only when shouldShowReferenceView.
        WorkoutScoreExecutionBar(
            title = execution.title(),
            value = execution.expectedRatio,
            imperialValue = execution.actualRatio,
            amountLabel = execution.expectedTotalFormatted,
            imperialAmountLabel = execution.actualTotalFormatted,
            imperialColor = execution.actualBrush(),
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 24.dp),
            showImperialValue = execution.shouldShowReferenceView
        )
    }
}
