/*
 * Replaces the path's contents with a closed, clockwise rounded-rectangle outline that fits rect,
 * using quadratic curves for the corners.
 */
package cc.join.ui.theme.extensions

import android.graphics.Path
import android.graphics.Rect

internal fun Path.addRoundRectPath(rect: Rect, radius: Float) {
    val rectWidth = rect.width().toFloat()
    val rectHeight = rect.height().toFloat()

    // The outline is built from the origin and then shifted. For example, rect (10,20,110,70) with
    // radius 8 is traced over (0,0)-(100,50) and then offset by (10,20).
    val left = 0.0f
    val top = 0.0f
    val right = rectWidth
    val bottom = rectHeight

    // reset drops any earlier contours, so the receiver holds only this outline.
    reset()
    moveTo(left + radius, top)
    lineTo(right - radius, top)
    quadTo(right, top, right, top + radius)
    lineTo(right, bottom - radius)
    quadTo(right, bottom, right - radius, bottom)
    lineTo(left + radius, bottom)
    quadTo(left, bottom, left, bottom - radius)
    lineTo(left, top + radius)
    quadTo(left, top, left + radius, top)
    close()
    offset(rect.left.toFloat(), rect.top.toFloat())
}
