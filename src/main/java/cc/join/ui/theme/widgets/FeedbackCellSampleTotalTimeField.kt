package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FeedbackCellSampleTotalTimeField {
    @Composable
    fun content(modifier: Modifier) {
        // The duration is a preformatted string, not a numeric value.
        FeedbackCellDataField("Total Time", "1:36", "", modifier)
    }

    /**
     * FeedbackCellEditChipSample reads this as its first sample field, on each run.
     */
    var editChipSampleRpeField: @Composable (Modifier) -> Unit = { modifier ->
        FeedbackCellDataField(
            "RPE",
            "3",
            "",
            modifier
        )
    }
}
