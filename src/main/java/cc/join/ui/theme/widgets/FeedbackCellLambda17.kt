package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FeedbackCellLambda17 {
    @Composable
    fun content(modifier: Modifier) {
        // The caller supplies the modifier, so the enclosing layout decides the size.
        FeedbackCellDataField("Heart Rate", "123", "", modifier)
    }

    /**
     * FeedbackCellLambda6 reads this as its second sample field, on each run.
     */
    var `lambda3`: @Composable (Modifier) -> Unit = { modifier ->
        FeedbackCellDataField(
            "Total Time",
            "1:36",
            "",
            modifier
        )
    }
}
