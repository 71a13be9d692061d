package cc.join.ui.theme.widgets

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush

/**
 * Parameters follow AnimatedContent's content shape: the scope first, then the target state, which
 * here is the Brush.
 */
internal val gradient_slider_lambda_1: @Composable (it: AnimatedContentScope,
    animatedBrush: Brush) -> Unit = { it, animatedBrush ->
  GradientColorSliderLambda1.content(it, animatedBrush)
}

/**
 * Built once and reused, so the same instance is passed each time.
 */
internal val gradient_slider_lambda_2: @Composable () -> Unit = {
  GradientColorSliderLambda2.content()
}
