/*
 * Paints a full-width Spacer with the brush it receives. gradientColorSliderBrushFill wraps this
 * content as a composable lambda that takes the same scope and brush arguments.
 */
package cc.join.ui.theme.widgets

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush

internal object GradientColorSliderBrushFill {
  @Composable
  fun content(scope: AnimatedContentScope, animatedBrush: Brush) = Spacer(Modifier
    .fillMaxWidth()
    .background(animatedBrush))
}
