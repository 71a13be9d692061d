/*
 * Renders a fixed Heart Rate data field showing 123, with an empty third argument, sized by the
 * caller's Modifier.
 */
package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FeedbackCellNoRpeSampleHeartRateField {
    var content: @Composable (Modifier) -> Unit = { modifier ->
        FeedbackCellDataField(
            "Heart Rate",
            "123",
            "",
            modifier
        )
    }
}
