/*
 * Fills the whole view with a rounded rectangle whose color comes from the backgroundColor
 * styleable attribute and can be replaced at runtime. onLayout copies the view's size into bounds,
 * and onDraw paints that rect, passing 1.5 times the 24 dp radius to the drawRoundRect extension.
 */
package cc.join.join_cycling.classes.views.organizedRideView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.ui.theme.extensions.drawRoundRect
import kotlin.jvm.JvmOverloads

class OrganizedRideSquircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val cornerRadius = DimensionsUtils.dpToPx(24f).toFloat()

    private val bounds = Rect()
    private val paint: Paint

    private var backgroundColor: Int

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)

        // An unset attribute yields 0, a fully transparent color, so nothing visible is painted
        // until a color is set.
        val attributesArray = context.obtainStyledAttributes(attrs, R.styleable.OrganizedRideSquircleView)

        paint.color = attributesArray.getColor(
            R.styleable.OrganizedRideSquircleView_backgroundColor,
            0
        )
        attributesArray.recycle()

        // Kept equal to paint.color so the getter can answer without touching the paint.
        backgroundColor = paint.color
    }

    fun getBackgroundColorInt(): Int {
        return backgroundColor
    }

    fun setBackgroundColorInt(color: Int) {
        paint.color = color
        invalidate()
        backgroundColor = color
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawRoundRect(bounds, cornerRadius * 1.5f, paint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Bounds start empty, so nothing shows before the first layout. For example, left 10 and
        // right 110 give a rect 100 px wide starting at x 0.
        if (changed) {
            bounds.left = 0
            bounds.top = 0
            bounds.right = right - left
            bounds.bottom = bottom - top
        }
    }
}
