/*
 * A RelativeLayout that shades its own background and its direct children while pressed. On press,
 * ImageView children get a MULTIPLY color filter, and TextView children switch to shade_highlight
 * after their current color is saved in a map keyed by the child. Nested ShadeRelativeLayout
 * children repeat the same steps on their own children. Release, cancel or enabling undoes this,
 * disabling dims alpha to 0.6, and subclasses inherit the touch handling.
 */
package cc.join.join_cycling.classes.customControls.shadeViews

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.listeners.ShadeViewInterface

open class ShadeRelativeLayout : RelativeLayout, ShadeViewInterface {
    /**
     * Saved text colors per TextView child. Entries are overwritten on each press and never
     * removed, and a child with no entry keeps its color on restore.
     */
    private val originalTextColors: MutableMap<View, Int> = mutableMapOf()

    companion object {}

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun applyDisabledAppearance() {
        alpha = 0.6f
    }

    fun applyPressedAppearance() {
        val colorFilter =
            PorterDuffColorFilter(
                ContextCompat.getColor(
                    JOINApplication.appContext,
                    R.color.shade_highlight,
                ),
                PorterDuff.Mode.MULTIPLY,
            )

        // The background may be null for a layout, hence the safe call. Only direct children are
        // matched: a ShadeImageButton child is an ImageView and a ShadeButton child is a TextView,
        // so they take those branches, while other view groups are skipped.
        background?.colorFilter = colorFilter

        (0 until childCount).forEach { i ->
            when (val child = getChildAt(i)) {
                is ImageView -> child.colorFilter = colorFilter
                is TextView -> {
                    originalTextColors[child] = child.currentTextColor
                    child.setTextColor(
                        ContextCompat.getColor(
                            JOINApplication.appContext,
                            R.color.shade_highlight,
                        ),
                    )
                }

                is ShadeRelativeLayout -> child.applyPressedAppearance()
            }
        }
    }

    /**
     * Clears the background and ImageView filters to none rather than to saved values, and resets
     * text colors only for children saved during a press.
     */
    fun restoreAppearance() {
        alpha = 1.0f
        background?.colorFilter = null

        (0 until childCount).forEach { i ->
            when (val child = getChildAt(i)) {
                is ImageView -> child.colorFilter = null
                is TextView -> {
                    originalTextColors[child]?.let { child.setTextColor(it) }
                }

                is ShadeRelativeLayout -> child.restoreAppearance()
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)
        // Returning false when the layout is not clickable lets the touch go to the parent and
        // skips shading; a layout that is clickable but disabled still consumes the event.
        if (!isClickable) return false
        if (!isEnabled) return true

        when {
            event?.action == MotionEvent.ACTION_DOWN -> {
                applyPressedAppearance()
            }

            event?.action == MotionEvent.ACTION_UP ||
                event?.action == MotionEvent.ACTION_CANCEL
            -> {
                restoreAppearance()
            }
        }
        return true
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            restoreAppearance()
        } else {
            applyDisabledAppearance()
        }
    }
}
