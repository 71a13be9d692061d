/*
 * Shows the label that stringFor gives for one running experience as horizontal picker text.
 */
package cc.join.features.running.settings

import androidx.compose.runtime.Composable
import cc.join.RunningExperience
import cc.join.ui.theme.widgets.HorizontalPickerText

class RenderPickerContent(private val experience: RunningExperience) {
    @Composable
    fun renderPicker() = HorizontalPickerText(
        stringFor(experience),
    )
}
