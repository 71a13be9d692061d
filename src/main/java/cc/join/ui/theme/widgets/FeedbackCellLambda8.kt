package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FeedbackCellLambda8 {
    /**
     * A var, so reassigning it changes what every later composition draws.
     */
    var `lambda2`: @Composable (Modifier) -> Unit = { modifier ->
        FeedbackCellDataField(
            "Total Time",
            "1:36",
            "",
            modifier
        )
    }
}
