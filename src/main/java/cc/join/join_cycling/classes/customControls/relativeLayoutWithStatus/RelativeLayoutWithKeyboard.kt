/*
 * Adds the keyboard's height to this layout's bottom padding whenever window insets are applied,
 * keeping content above the keyboard.
 */
package cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class RelativeLayoutWithKeyboard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,

    ) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        // Capture initial padding
        val paddingBottom = paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
            val keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, paddingBottom + keyboardHeight) // Adjust padding for keyboard
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }

    }
}
