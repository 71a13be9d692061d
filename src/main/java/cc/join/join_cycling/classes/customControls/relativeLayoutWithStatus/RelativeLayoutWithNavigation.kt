/*
 * Pads this layout's bottom by the navigation bar height while the keyboard is hidden. While the
 * keyboard is shown, the bottom padding falls back to its original value.
 */
package cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class RelativeLayoutWithNavigation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

    ) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        // Capture initial padding
        val paddingBottom = paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
            val navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

            val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            val keyboardHeight = if (imeVisible) {
                null // The navigation bar inset is ignored while the keyboard is shown
            } else {
                navigationBarHeight
            }

            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, paddingBottom + (keyboardHeight ?: 0)) // Adjust bottom padding
            // Consuming the insets stops them from reaching child views.
            WindowInsetsCompat.CONSUMED
        }
    }
}
