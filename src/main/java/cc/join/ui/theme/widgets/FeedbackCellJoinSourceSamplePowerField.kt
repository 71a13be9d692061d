/*
 * Renders a fixed Power data field showing 244, with an empty third argument, sized by the
 * caller's Modifier.
 */
package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FeedbackCellJoinSourceSamplePowerField {
    var content: @Composable (Modifier) -> Unit = { modifier ->
        FeedbackCellDataField(
            "Power",
            "244",
            "",
            modifier
        )
    }
}
