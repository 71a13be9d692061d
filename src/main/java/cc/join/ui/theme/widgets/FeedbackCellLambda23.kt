package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FeedbackCellLambda23 {
    /**
     * The modifier passes through untouched, so the caller decides the size and placement.
     */
    var `lambda6`: @Composable (Modifier) -> Unit = { modifier ->
        FeedbackCellDataField(
            "Power",
            "244",
            "",
            modifier
        )
    }
}
