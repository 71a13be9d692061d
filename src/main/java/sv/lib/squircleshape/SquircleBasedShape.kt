/*
 * Serves as the base for Compose shapes with four separately sized corners and a smoothing factor.
 * createOutline converts each CornerSize to pixels for the given size and density. It then scales
 * down any pair of corners on one side that does not fit, rejects negative results and passes the
 * pixel values to the subclass's createRoundedOutline.
 */
package sv.lib.squircleshape

import androidx.compose.foundation.shape.CornerSize
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

public abstract class SquircleBasedShape internal constructor(
    val topStart: CornerSize,
    val topEnd: CornerSize,
    val bottomStart: CornerSize,
    val bottomEnd: CornerSize,
    val smoothing: Float
) : Shape {
    abstract fun createRoundedOutline(
        size: Size,
        topStart: Float,
        topEnd: Float,
        bottomEnd: Float,
        bottomStart: Float,
        smoothing: Float,
        layoutDirection: LayoutDirection
    ): Outline

    /** This method will modify out-of-bounds corner sizes to fit the available opening */
    final override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        var topStart = topStart.toPx(size, density)
        var topEnd = topEnd.toPx(size, density)
        var bottomEnd = bottomEnd.toPx(size, density)
        var bottomStart = bottomStart.toPx(size, density)

        val minDimension = size.minDimension

        // The two corners on one side must share the shorter dimension. For example, with
        // minDimension 100, topStart 80 and bottomStart 40, the ratio is 100/120, giving 66.7 and
        // 33.3.
        if (topStart + bottomStart > minDimension) {
            val ratio = minDimension / (topStart + bottomStart)
            topStart *= ratio
            bottomStart *= ratio
        }
        if (topEnd + bottomEnd > minDimension) {
            val ratio = minDimension / (topEnd + bottomEnd)
            topEnd *= ratio
            bottomEnd *= ratio
        }

        // Scaling by a positive ratio never turns a negative value positive, so this check still
        // catches negative corner sizes after the adjustment.
        require(
            topStart >= 0f && topEnd >= 0f && bottomEnd >= 0f && bottomStart >= 0f
        ) {
            "Corner size in Px can't be negative(" +
                    "topStart = $topStart, topEnd = $topEnd, bottomEnd = $bottomEnd, " +
                    "bottomStart = $bottomStart)!"
        }

        return createRoundedOutline(
            size, topStart, topEnd, bottomEnd, bottomStart, smoothing, layoutDirection
        )
    }

}
