// Stand-in for the squircle-shape library's SquircleShape (not served by Maven Central); the rest of the
// library (SquircleBasedShape, createSquirclePath, CornerSmoothing) is in src/main/java/sv/lib/squircleshape.
package sv.lib.squircleshape

import androidx.compose.foundation.shape.CornerSize
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/** A squircle with its own corner size per corner; start and end follow the layout direction */
public class SquircleShape(
    topStart: CornerSize,
    topEnd: CornerSize,
    bottomEnd: CornerSize,
    bottomStart: CornerSize,
    smoothing: Float = CornerSmoothing.smoothing
) : SquircleBasedShape(topStart, topEnd, bottomStart, bottomEnd, smoothing) {

    /** The same [radius] on every corner */
    public constructor(radius: Dp, smoothing: Float = CornerSmoothing.smoothing) :
            this(CornerSize(radius), CornerSize(radius), CornerSize(radius), CornerSize(radius), smoothing)

    override fun createRoundedOutline(
        size: Size,
        topStart: Float,
        topEnd: Float,
        bottomEnd: Float,
        bottomStart: Float,
        smoothing: Float,
        layoutDirection: LayoutDirection
    ): Outline {
        val ltr = layoutDirection == LayoutDirection.Ltr
        return Outline.Generic(
            createSquirclePath(
                size,
                coerceRadius(if (ltr) topStart else topEnd, size),
                coerceRadius(if (ltr) topEnd else topStart, size),
                coerceRadius(if (ltr) bottomStart else bottomEnd, size),
                coerceRadius(if (ltr) bottomEnd else bottomStart, size),
                coerceSmoothing(smoothing)
            )
        )
    }
}
