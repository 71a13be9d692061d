package sv.lib.squircleshape

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path

/**
 * Returns the squircle outline path for the given size, corner sizes and smoothing
 */

public fun createSquirclePath(
    size: Size,
    size1: Float,
    size2: Float,
    size3: Float,
    size4: Float,
    smoothing: Float
): Path = Path().apply {
    val width = size.width
    val height = size.height

    // Control points sit radius*(1-smoothing) from the corner. Example: radius 20, smoothing 0.72
    // puts them 5.6 px from the corner along each edge.
    val invSmoothing = 1f - smoothing

    // Clockwise from the top edge: size1 top-left, size2 top-right, size4 bottom-right, size3
    // bottom-left.
    moveTo(size1, 0f)
    lineTo(width - size2, 0f)
    cubicTo(
        width - size2 * invSmoothing,
        0f,
        width,
        size2 * invSmoothing,
        width,
        size2
    )
    lineTo(width, height - size4)
    cubicTo(
        width,
        height - size4 * invSmoothing,
        width - size4 * invSmoothing,
        height,
        width - size4,
        height
    )
    lineTo(size3, height)
    cubicTo(
        size3 * invSmoothing,
        height,
        0f,
        height - size3 * invSmoothing,
        0f,
        height - size3
    )
    lineTo(0f, size1)
    cubicTo(
        0f,
        size1 * invSmoothing,
        size1 * invSmoothing,
        0f,
        size1,
        0f
    )
    close()
}
