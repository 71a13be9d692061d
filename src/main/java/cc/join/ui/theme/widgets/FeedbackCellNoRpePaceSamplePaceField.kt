/*
 * Shows a fixed pace field on the caller's modifier: the label "Pace", the value "5:01" and the
 * unit "/km".
 */
package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object FeedbackCellNoRpePaceSamplePaceField {
    @Composable
    fun content(modifier: Modifier) {
        FeedbackCellDataField("Pace", "5:01", "/km", modifier)
    }
}
