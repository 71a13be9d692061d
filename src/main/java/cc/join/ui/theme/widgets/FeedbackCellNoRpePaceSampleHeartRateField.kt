/*
 * Renders one feedback data field labelled Heart Rate with value 123 and an empty third argument.
 */
package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FeedbackCellNoRpePaceSampleHeartRateField {
    @Composable
    fun content(modifier: Modifier) {
        FeedbackCellDataField("Heart Rate", "123", "", modifier)
    }
}
