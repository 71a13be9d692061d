package cc.join.join_cycling.classes.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring: the full circle in the background colour, and over it, from the top and clockwise, an
 * arc for the progress (0 to 100) in the progress colour.
 */
class CircularProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var isRounded = false
        set(value) { field = value; invalidate() }

    var progressWidth = 1
        set(value) { field = value; invalidate() }

    var progressColor = 0
        set(value) { field = value; invalidate() }

    var progressBackgroundColor = 0
        set(value) { field = value; invalidate() }

    var progress = 0f
        @JvmName("assignProgress") set(value) { field = value.coerceIn(0f, 100f); invalidate() }

    /** Where the arc ends now; CircleAngleAnimation animates progress from here. */
    val angle: Float
        get() = progress

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val bounds = RectF()

    fun setProgress(value: Float) {
        progress = value
    }

    fun setProgress(value: Int) {
        progress = value.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = progressWidth / 2f
        bounds.set(paddingLeft + inset, paddingTop + inset, width - paddingRight - inset, height - paddingBottom - inset)
        paint.strokeWidth = progressWidth.toFloat()
        paint.strokeCap = if (isRounded) Paint.Cap.ROUND else Paint.Cap.BUTT
        paint.color = progressBackgroundColor
        canvas.drawArc(bounds, 0f, 360f, false, paint)
        paint.color = progressColor
        canvas.drawArc(bounds, -90f, progress * 3.6f, false, paint)
    }
}
