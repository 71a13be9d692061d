package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FeedbackCellLambda1 {
    @Composable
    fun content(modifier: Modifier) {
        // Third argument is empty here, while the pace sample passes "/km".
        FeedbackCellDataField("RPE", "3", "", modifier)
    }
}
