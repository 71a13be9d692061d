/*
 * Makes a one-color Brush from a gradient with two identical stops.
 */
package cc.join.ui.theme.extensions

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

internal fun Brush.Companion.solid(color: Color): Brush = horizontalGradient(listOf(color, color))
