/*
 * Draws one anti-aliased line across the full width of the view, from the left edge at startY to
 * the right edge at endY, in the view's own pixel coordinates. Every constructor builds the paint
 * before any drawing. Only the first constructor sets the endpoints, so a view inflated from XML
 * leaves both null and draws along its top edge.
 */
package cc.join.join_cycling.classes.views.levelPredictionLineView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.utils.DimensionsUtils

class LevelPredictionLineView : View {
    private lateinit var linePaint: Paint

    private var startY: Float? = null
    private var endY: Float? = null

    constructor(context: Context?, startY: Float, endY: Float) : super(context) {
        this.startY = startY
        this.endY = endY
        initPaint()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initPaint()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint()
    }

    private fun drawLine(canvas: Canvas?) {
        canvas?.drawLine(0F, startY ?: 0F, width.toFloat(), endY ?: 0F, linePaint)
    }

    /**
     * The color comes from the application context rather than the view's context, and the 3 dp
     * stroke is converted to pixels.
     */
    private fun initPaint() {
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(JOINApplication.getAppContext(), R.color.level_prediction_line)
            strokeWidth = DimensionsUtils.dpToPx(3f).toFloat()
            strokeCap = Paint.Cap.ROUND
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawLine(canvas)
    }

    companion object
}
