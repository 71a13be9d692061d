/*
 * Builds a closed path around a rectangle of the given size. Each corner is replaced by one cubic
 * curve whose control points are pulled toward the sharp corner according to smoothing. Corner
 * sizes are used as given, with no clamping here.
 */
package sv.lib.squircleshape

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path

/**
 * Returns the squircle outline path for the given size, corner sizes and smoothing
 */

public fun createSquirclePath(
    size: Size,
    topLeftCorner: Float,
    topRightCorner: Float,
    bottomLeftCorner: Float,
    bottomRightCorner: Float,
    smoothing: Float
): Path = Path().apply {
    val width = size.width
    val height = size.height

    // Each control point sits at corner × (1 − smoothing) from the sharp corner along its edge.
    // For example, a 20px corner with smoothing 0.72 puts the control points 5.6px from the
    // corner, and smoothing 1 puts both exactly on the corner.
    val invSmoothing = 1f - smoothing

    // Clockwise from the top edge: top-left, top-right, bottom-right, then bottom-left corner.
    moveTo(topLeftCorner, 0f)
    lineTo(width - topRightCorner, 0f)
    cubicTo(
        width - topRightCorner * invSmoothing,
        0f,
        width,
        topRightCorner * invSmoothing,
        width,
        topRightCorner
    )
    lineTo(width, height - bottomRightCorner)
    cubicTo(
        width,
        height - bottomRightCorner * invSmoothing,
        width - bottomRightCorner * invSmoothing,
        height,
        width - bottomRightCorner,
        height
    )
    lineTo(bottomLeftCorner, height)
    cubicTo(
        bottomLeftCorner * invSmoothing,
        height,
        0f,
        height - bottomLeftCorner * invSmoothing,
        0f,
        height - bottomLeftCorner
    )
    lineTo(0f, topLeftCorner)
    cubicTo(
        0f,
        topLeftCorner * invSmoothing,
        topLeftCorner * invSmoothing,
        0f,
        topLeftCorner,
        0f
    )
    // Closing joins the path back to its start at (topLeftCorner, 0), which is where the last
    // curve already ends.
    close()
}
