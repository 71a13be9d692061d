/*
 * Exposes the brush-fill and slider samples as composable function values. Each lambda only
 * forwards its arguments, if any, to the matching object's content.
 */
package cc.join.ui.theme.widgets

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush

internal val gradientColorSliderBrushFill: @Composable (scope: AnimatedContentScope,
    animatedBrush: Brush) -> Unit = { scope, animatedBrush ->
  GradientColorSliderBrushFill.content(scope, animatedBrush)
}

internal val gradientColorSliderSample: @Composable () -> Unit = {
  GradientColorSliderSample.content()
}
