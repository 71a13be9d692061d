/*
 * Renders one feedback data field labelled Power with value 244 and an empty third argument.
 */
package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FeedbackCellNoRpeSamplePowerField {
    @Composable
    fun content(modifier: Modifier) {
        FeedbackCellDataField("Power", "244", "", modifier)
    }
}
