/*
 * Draws a row of round dots, one per page, and marks one of them as the selected page. Setting
 * numItems to a new value or calling enableHighlight throws away every dot and rebuilds the row.
 * setSelectedPage instead recolors and rescales only the old and new dots in place, with
 * animation. Each dot is a DotView whose background color and scale show its state: selected dots
 * rest larger than the base size, unselected ones at scale 1.
 */
package cc.join.join_cycling.classes.customControls.pageControl

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.utils.DimensionsUtils

class PageControl(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs, 0) {

    /**
     * Assigning the same count again does nothing. selectedIndex is not reset, so if it falls
     * outside the new count, no dot is drawn as selected.
     */
    var numItems = 0
        set(value) {
            if (value != field) {
                field = value
                rebuildDots()
            }
        }
    private var selectedIndex = 0
    private var highlightMode = false

    init {
        gravity = Gravity.CENTER
    }

    // region - Dot Rendering
    private fun rebuildDots() {
        removeAllViews()

        // Worked numbers: the 4dp margin halves to 2dp on the outer ends and above and below each
        // dot. Every dot after the first gets 6dp of start spacing, so three dots lay out as 2, 6,
        // 6 and then 2dp at the end.
        val cellMargin = (DimensionsUtils.dpToPx(MARGIN_DP) / 2)
        val spacing = DimensionsUtils.dpToPx(SPACING_DP)

        for (i in 0 until numItems) {
            val isFirst = i == 0
            val isLast = i == numItems - 1
            val isSelected = i == selectedIndex
            val dot = DotView(context, isSelected, isHighlightMode = highlightMode)

            val dotSize = DimensionsUtils.dpToPx(SIZE_DP)
            val layoutParams = LinearLayout.LayoutParams(dotSize, dotSize).apply {
                marginStart = if (isFirst) cellMargin else spacing
                marginEnd = if (isLast) cellMargin else 0
                topMargin = cellMargin
                bottomMargin = cellMargin
            }

            addView(dot, layoutParams)
        }

        invalidate()
    }
    // endregion

    // region - Selection
    fun setSelectedPage(selected: Int) {
        // A negative index passes this check. getChildAt then returns null for it, so only the
        // previously selected dot is deactivated.
        if (selected >= numItems || selected == selectedIndex) {
            return
        }

        // Deselect previous
        val prevView = getChildAt(selectedIndex) as? DotView
        prevView?.showInactive(true)

        // Select new
        val newView = getChildAt(selected) as? DotView
        newView?.showActive(true)

        // Updated only after the views change, so the next call deactivates this dot.
        selectedIndex = selected
    }
    // endregion
    // region - Highlight Mode
    fun enableHighlight() {
        // A rebuild is required because each DotView picks its colors in init, so existing dots
        // would keep the old ones.
        highlightMode = true
        rebuildDots()
    }
    // endregion

    companion object {
        /**
         * Growing to the peak size and settling back each take 150 ms, while shrinking to
         * unselected takes 300 ms.
         */
        private const val SIZE_DP = 6f
        private const val SPACING_DP = 6f
        private const val MARGIN_DP = 4f
        private const val MID_DOT_SIZE_DP = 8f
        private const val MAX_DOT_SIZE_DP = 10f
        private const val ACTIVATE_DURATION_MS = 150L
        private const val DEACTIVATE_DURATION_MS = 300L
    }

    /**
     * The parent's layout params fix the dot's size; only its background color and scale change
     * with its state.
     */
    private class DotView(
        context: Context,
        isSelected: Boolean,
        isHighlightMode: Boolean = false
    ) : FrameLayout(context) {

        /**
         * Swapped in init before the first showActive or showInactive call, so highlight colors
         * apply from the very first draw.
         */
        private var activeColorRes = R.color.j
        private var inactiveColorRes = R.color.q

        init {
            if (isHighlightMode) {
                inactiveColorRes = R.color.x
                activeColorRes = R.color.z
            }

            if (isSelected) {
                showActive(false)
            } else {
                showInactive(false)
            }
        }

        fun showActive(animated: Boolean) {
            val drawable = ShapeDrawable(OvalShape()).apply {
                paint.color = ContextCompat.getColor(context, activeColorRes)
            }
            background = drawable
            // Scale factors are pixel ratios to the 6dp base size, so a selected dot peaks at 10/6
            // ≈ 1.67 and rests at 8/6 ≈ 1.33.
            val maxRadius = DimensionsUtils.dpToPx(MAX_DOT_SIZE_DP).toFloat()
            val midRadius = DimensionsUtils.dpToPx(MID_DOT_SIZE_DP).toFloat()
            val baseRadius = DimensionsUtils.dpToPx(SIZE_DP).toFloat()

            if (animated) {
                // Grow past the selected size, then settle back to it
                animate()
                    ?.setDuration(ACTIVATE_DURATION_MS)
                    ?.scaleX(maxRadius / baseRadius)
                    ?.scaleY(maxRadius / baseRadius)
                    ?.withEndAction { animateScale(this, midRadius, baseRadius) }
                    ?.start()
            } else {
                // Without animation the dot jumps straight to its resting scale and skips the
                // overshoot.
                scaleX = midRadius / baseRadius
                scaleY = midRadius / baseRadius
            }
        }

        fun showInactive(animated: Boolean) {
            val drawable = ShapeDrawable(OvalShape()).apply {
                paint.color = ContextCompat.getColor(context, inactiveColorRes)
            }
            background = drawable

            if (animated) {
                // Animates from whatever scale the dot currently has back to 1, over 300 ms.
                animate()
                    ?.setDuration(DEACTIVATE_DURATION_MS)
                    ?.scaleX(1f)
                    ?.scaleY(1f)
                    ?.start()
            } else {
                // Scale 1 is the plain base size given by the layout params.
                scaleX = 1f
                scaleY = 1f
            }
        }

        /**
         * The scale set here is absolute, not relative to the current one. When called from
         * showActive, to/from is midRadius/baseRadius ≈ 1.33, so the dot settles down from its
         * peak.
         */
        private fun animateScale(view: View, to: Float, from: Float) {
            view.animate()
                ?.setDuration(ACTIVATE_DURATION_MS)
                ?.scaleX(to / from)
                ?.scaleY(to / from)
                ?.start()
        }
    }
}
