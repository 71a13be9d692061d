/*
 * Renders a single HorizontalPickerText with the label "option 1".
 */
package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable

internal object JoinHorizontalPickerOptionSample {
  @Composable
  fun content() = HorizontalPickerText(text = "option 1")
}
