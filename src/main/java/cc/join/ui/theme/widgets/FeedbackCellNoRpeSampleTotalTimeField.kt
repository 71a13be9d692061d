/*
 * Renders a fixed Total Time data field showing 1:36, with an empty third argument, sized by the
 * caller's Modifier.
 */
package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FeedbackCellNoRpeSampleTotalTimeField {
    var content: @Composable (Modifier) -> Unit = { modifier ->
        FeedbackCellDataField(
            "Total Time",
            "1:36",
            "",
            modifier
        )
    }
}
