package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FeedbackCellSamplePowerField {
    @Composable
    fun content(modifier: Modifier) {
        // The modifier passes straight through, so the enclosing layout decides the size.
        FeedbackCellDataField("Power", "244", "", modifier)
    }

    /**
     * FeedbackCellEditChipSample reads this as its third sample field, on each run.
     */
    var editChipSampleHeartRateField: @Composable (Modifier) -> Unit = { modifier ->
        FeedbackCellDataField(
            "Heart Rate",
            "123",
            "",
            modifier
        )
    }
}
