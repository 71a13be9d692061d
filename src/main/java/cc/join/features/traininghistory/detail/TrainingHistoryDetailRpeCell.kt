/*
 * Supplies the RPE cell for the training history detail preview's additional cells, with hardcoded
 * text.
 */
package cc.join.features.traininghistory.detail

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cc.join.ui.theme.widgets.FeedbackCellDataField

internal object TrainingHistoryDetailRpeCell {
    @Composable
    fun renderRpeCell(
        modifier: Modifier,
    ) {
        // The value "3" is fixed text and is not read from the Rpe given to HistoryDetails.
        FeedbackCellDataField(
            key = "RPE",
            value = "3",
            valuePostfix = "",
            modifier = modifier,
        )
    }
}
