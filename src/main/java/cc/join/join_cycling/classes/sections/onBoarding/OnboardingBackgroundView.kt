package cc.join.join_cycling.classes.sections.onBoarding

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import androidx.core.graphics.ColorUtils

/**
 * Background of the feature tour. Each page has its own colour, and while the pager scrolls the
 * colour blends from one page's to the next.
 */
class OnboardingBackgroundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : View(context, attrs) {

    private val pageColors = intArrayOf(
        Color.rgb(0x1E, 0x3A, 0x5F),
        Color.rgb(0x2E, 0x7D, 0x32),
        Color.rgb(0x6A, 0x1B, 0x9A),
        Color.rgb(0xC6, 0x28, 0x28)
    )

    private var pages = 1
    private var position = 0f

    fun setPages(count: Int) {
        pages = count.coerceAtLeast(1)
        invalidate()
    }

    /**
     * Takes a continuous position: 1.5 is halfway from the second page to the third.
     */
    fun setPositionWithOffsetPercentage(position: Float) {
        this.position = position.coerceIn(0f, (pages - 1).toFloat())
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val page = position.toInt()
        val from = pageColors[page % pageColors.size]
        val to = pageColors[(page + 1).coerceAtMost(pages - 1) % pageColors.size]
        canvas.drawColor(ColorUtils.blendARGB(from, to, position - page))
    }
}
