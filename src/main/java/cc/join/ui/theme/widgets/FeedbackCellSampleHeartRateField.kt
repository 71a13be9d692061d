package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FeedbackCellSampleHeartRateField {
    @Composable
    fun content(modifier: Modifier) {
        // The caller supplies the modifier, so the enclosing layout decides the size.
        FeedbackCellDataField("Heart Rate", "123", "", modifier)
    }

    /**
     * FeedbackCellEditChipSample reads this as its second sample field, on each run.
     */
    var editChipSampleTotalTimeField: @Composable (Modifier) -> Unit = { modifier ->
        FeedbackCellDataField(
            "Total Time",
            "1:36",
            "",
            modifier
        )
    }
}
