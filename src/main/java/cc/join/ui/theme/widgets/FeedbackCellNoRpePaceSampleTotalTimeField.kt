package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FeedbackCellNoRpePaceSampleTotalTimeField {
    @Composable
    fun content(modifier: Modifier) {
        // Same label and value as FeedbackCellSampleTotalTimeField, with an empty third argument.
        FeedbackCellDataField("Total Time", "1:36", "", modifier)
    }
}
