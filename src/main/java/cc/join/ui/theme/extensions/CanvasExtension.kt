/*
 * Draws a rounded rectangle on a Canvas by building a new Path with addRoundRectPath and drawing
 * it with the given Paint.
 */
package cc.join.ui.theme.extensions

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect

internal fun Canvas.drawRoundRect(rect: Rect, radius: Float, paint: Paint) {
    val path = Path().apply { addRoundRectPath(rect, radius) }
    drawPath(path, paint)
}
