package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FeedbackCellLambda17 {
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
