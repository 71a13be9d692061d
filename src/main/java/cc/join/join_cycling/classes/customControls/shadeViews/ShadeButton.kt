/*
 * A button that shades itself while pressed and dims itself while disabled. Touch events drive it:
 * ACTION_DOWN multiplies the background and compound drawables by the shade_highlight color and
 * swaps the text to highlightedTextColor. UP or CANCEL clears those filters and puts back the text
 * color saved at press time. setEnabled switches between the 0.6 alpha dim and a full restore.
 */
package cc.join.join_cycling.classes.customControls.shadeViews

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.listeners.ShadeViewInterface

class ShadeButton : AppCompatButton, ShadeViewInterface {
    /**
     * Text color used while pressed. A value of 0 after reading attributes is treated as unset and
     * replaced by shade_highlight, so a styled color of exactly 0 is replaced too.
     */
    var highlightedTextColor: Int = 0
    /**
     * Null until the first press, so a restore before any press leaves the text color unchanged.
     */
    private var originalTextColor: Int? = null

    companion object {}

    constructor(context: Context) : super(context) {
        // Styled attributes are not read in the layout editor preview, so highlightedTextColor
        // stays 0 there.
        if (!isInEditMode) {
            readStyleAttributes(context, null)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode) {
            readStyleAttributes(context, attrs)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        if (!isInEditMode) {
            readStyleAttributes(context, attrs)
        }
    }

    private fun readStyleAttributes(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ShadeButton)
        highlightedTextColor = ta.getColor(
            R.styleable.ShadeButton_highlightedTextColor,
            0,
        )
        if (highlightedTextColor == 0) {
            highlightedTextColor =
                ContextCompat.getColor(
                    JOINApplication.appContext,
                    R.color.shade_highlight,
                )
        }
        // The TypedArray must be recycled once its values are read.
        ta.recycle()
    }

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

        // MULTIPLY darkens each pixel by the highlight color instead of painting over it.
        background.colorFilter = colorFilter
        @Suppress("DEPRECATION")
        compoundDrawables.forEach { it?.colorFilter = colorFilter }
        this.originalTextColor = currentTextColor
        setTextColor(highlightedTextColor)
    }

    /**
     * Also resets alpha, so one call undoes both the pressed and the disabled look.
     */
    fun restoreAppearance() {
        alpha = 1.0f
        background.colorFilter = null
        @Suppress("DEPRECATION")
        compoundDrawables.forEach { it?.colorFilter = null }
        originalTextColor?.let {
            setTextColor(it)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // super runs first, so normal click and state handling still happen. Every event is then
        // consumed by returning true, and a disabled button gets no shading.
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

    /**
     * Enabling calls the full restore, which also clears any pressed shading still applied.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            restoreAppearance()
        } else {
            applyDisabledAppearance()
        }
    }
}
