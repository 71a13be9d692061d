/*
 * Supplies the heart rate cell for the training history detail preview's additional cells, with
 * hardcoded text.
 */
package cc.join.features.traininghistory.detail

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cc.join.ui.theme.widgets.FeedbackCellDataField

internal object TrainingHistoryDetailHeartRateCell {
    @Composable
    fun renderHeartRateCell(
        modifier: Modifier,
    ) {
        // The postfix is empty, so "123" is passed without a unit.
        FeedbackCellDataField(
            key = "Heart Rate",
            value = "123",
            valuePostfix = "",
            modifier = modifier,
        )
    }
}
