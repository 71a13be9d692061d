/*
 * Pads this layout's top by the status bar height each time window insets are applied, keeping
 * content below the status bar.
 */
package cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class RelativeLayoutWithStatus @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,

    ) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        // Capture initial padding
        val paddingTop = paddingTop

        ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
            val systemWindowInsetTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            v.setPadding(v.paddingLeft, paddingTop + systemWindowInsetTop, v.paddingRight, v.paddingBottom) // Adjust top padding
            // Consumed insets are not passed on to children.
            WindowInsetsCompat.CONSUMED
        }

    }
}
