package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FeedbackCellLambda19 {
    /**
     * FeedbackCellLambda6 reads this as its fourth sample field, on each run.
     */
    var `lambda5`: @Composable (Modifier) -> Unit = { modifier ->
        FeedbackCellDataField(
            "Power",
            "244",
            "",
            modifier
        )
    }
}
