package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable

/**
 * A single picker entry with the label "option 1".
 */
internal object JoinHorizontalPickerLambda1 {
  @Composable
  fun content() = HorizontalPickerText(text = "option 1")
}
