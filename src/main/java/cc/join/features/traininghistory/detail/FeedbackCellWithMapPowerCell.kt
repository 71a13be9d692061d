/*
 * Supplies the power data cell that the map feedback cell preview shows, with hardcoded text.
 */
package cc.join.features.traininghistory.detail

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cc.join.ui.theme.widgets.FeedbackCellDataField

internal object FeedbackCellWithMapPowerCell {
    @Composable
    fun renderPowerCell(
        modifier: Modifier,
    ) {
        // No unit is passed with "244" because the postfix stays empty.
        FeedbackCellDataField(
            key = "Power",
            value = "244",
            valuePostfix = "",
            modifier = modifier,
        )
    }
}
