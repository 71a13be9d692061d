package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FeedbackCellLambda12 {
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
