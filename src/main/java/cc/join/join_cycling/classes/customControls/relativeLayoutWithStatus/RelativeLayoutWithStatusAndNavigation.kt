/*
 * Pads this layout for the system bars. The top always gets the top inset, and the bottom gets the
 * bottom system bar inset only while the keyboard is hidden. The insets are consumed, so children
 * receive none.
 */
package cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class RelativeLayoutWithStatusAndNavigation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

    ) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        // Capture initial padding
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            val keyboardHeight = if (imeVisible) {
                null // The bottom system bar inset is ignored while the keyboard is shown
            } else {
                systemInsets.bottom
            }

            val systemWindowInsetTop = systemInsets.top
            v.setPadding(v.paddingLeft, paddingTop + systemWindowInsetTop, v.paddingRight, paddingBottom + (keyboardHeight ?: 0)) // Adjust top and bottom padding
            WindowInsetsCompat.CONSUMED
        }
    }
}
