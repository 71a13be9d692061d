/*
 * An image button that tints its image with shade_highlight in MULTIPLY mode while pressed and
 * drops to 0.6 alpha while disabled. The image's color filter from before a press is held in
 * originalColorFilter and put back on release, cancel or enable.
 */
package cc.join.join_cycling.classes.customControls.shadeViews

import android.content.Context
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.listeners.ShadeViewInterface

class ShadeImageButton : AppCompatImageButton, ShadeViewInterface {
    /**
     * Filter that was on the image before the last press; it stays null until a press, so an
     * earlier restore clears the filter.
     */
    private var originalColorFilter: ColorFilter? = null

    companion object {}

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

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

        // Only the image's own filter changes; the background keeps its look.
        originalColorFilter = this.colorFilter
        this.colorFilter = colorFilter
    }

    fun restoreAppearance() {
        alpha = 1.0f
        this.colorFilter = originalColorFilter
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // super handles the event first, then every event is consumed; a disabled button only
        // passes events to super.
        super.onTouchEvent(event)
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
