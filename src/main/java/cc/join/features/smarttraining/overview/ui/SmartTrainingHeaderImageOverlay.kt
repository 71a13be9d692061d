/*
 * Draws the composable's own content first, then paints a black rectangle at 40% alpha over its
 * whole area.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

internal object SmartTrainingHeaderImageOverlay {
    val drawTintedOverlay: ContentDrawScope.() -> Unit = {
        drawContent()
        drawRect(color = Color.Black.copy(alpha = 0.4f))
    }
}
