package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FeedbackCellLambda18 {
    /**
     * FeedbackCellLambda6 reads this as its third sample field, on each run.
     */
    var `lambda4`: @Composable (Modifier) -> Unit = { modifier ->
        FeedbackCellDataField(
            "Heart Rate",
            "123",
            "",
            modifier
        )
    }
}
