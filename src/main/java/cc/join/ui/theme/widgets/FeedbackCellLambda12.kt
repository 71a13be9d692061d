package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FeedbackCellLambda12 {
    @Composable
    fun content(modifier: Modifier) {
        // The duration is a preformatted string, not a numeric value.
        FeedbackCellDataField("Total Time", "1:36", "", modifier)
    }

    /**
     * FeedbackCellLambda6 reads this as its first sample field, on each run.
     */
    var `lambda3`: @Composable (Modifier) -> Unit = { modifier ->
        FeedbackCellDataField(
            "RPE",
            "3",
            "",
            modifier
        )
    }
}
