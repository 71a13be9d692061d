/*
 * Draws the content, then fades it out toward the top and bottom with a vertical alpha gradient;
 * the shared instance serves as a ContentDrawScope draw callback.
 */
package cc.join.ui.theme.widgets

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

/**
 * 绘制内容后叠加一层上下渐隐的透明度遮罩
 */
internal class AlphaMaskDrawer : Function1<ContentDrawScope, Unit> {
    companion object {
        val instance: AlphaMaskDrawer = AlphaMaskDrawer()
    }

    override fun invoke(scope: ContentDrawScope) {
        drawMask(scope = scope)
    }

    private fun drawMask(scope: ContentDrawScope) {
        scope.drawContent()
        val brush: Brush = Brush.verticalGradient(
            colorStops = *arrayOf(
                0.0f to Color.Transparent,
                0.5f to Color.Black,
                1.0f to Color.Transparent
            )
        )

        // DstIn keeps the content drawn just before, scaled by the brush alpha: fully kept at
        // mid-height and fully cleared at both edges.
        scope.drawRect(
            brush = brush,
            blendMode = BlendMode.DstIn
        )
    }
}
