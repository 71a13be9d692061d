/*
 * Renders one feedback data field labelled RPE with value 3 and an empty third argument.
 */
package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FeedbackCellSampleRpeField {
    @Composable
    fun content(modifier: Modifier) {
        FeedbackCellDataField("RPE", "3", "", modifier)
    }
}
