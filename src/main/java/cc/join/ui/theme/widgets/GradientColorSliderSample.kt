/*
 * Renders one GradientColorSlider with fixed sample inputs, a Tempo-zone horizontal gradient brush
 * and 16dp padding. Value changes go to GradientColorSliderSampleCallback, which ignores them, and
 * value stays the literal 4f.
 */
package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import cc.join.WorkoutZone

internal object GradientColorSliderSample {
  @Composable
  fun content() = GradientColorSlider(
    value = 4f,
    steps = 7,
    valueRange = 2f..10f,
    displayValue = "2",
    title = "Title",
    description = "A tough group ride in which you will be really pushing yourself.",
    brush = horizontalGradientBrushFor(WorkoutZone.Tempo),
    modifier = Modifier.padding(16.dp),
    onValueChanged = GradientColorSliderSampleCallback::onValueChange,
  )
}
