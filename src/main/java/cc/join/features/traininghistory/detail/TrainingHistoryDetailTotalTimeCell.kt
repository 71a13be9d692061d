/*
 * Supplies the total time cell for the training history detail preview's additional cells, with
 * hardcoded text.
 */
package cc.join.features.traininghistory.detail

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cc.join.ui.theme.widgets.FeedbackCellDataField

internal object TrainingHistoryDetailTotalTimeCell {
    @Composable
    fun renderTotalTimeCell(
        modifier: Modifier,
    ) {
        // The value "1:36" is a fixed string and is not derived from the details' duration.
        FeedbackCellDataField(
            key = "Total Time",
            value = "1:36",
            valuePostfix = "",
            modifier = modifier,
        )
    }
}
