/*
 * Converts between dp, sp and pixels using the application context's display metrics.
 */
package cc.join.join_cycling.classes.utils

import android.util.DisplayMetrics
import android.util.TypedValue
import cc.join.join_cycling.JOINApplication

class DimensionsUtils {
    companion object {
        fun dpToPx(dp: Float): Int {
            val metrics: DisplayMetrics = JOINApplication.getAppContext().resources.displayMetrics
            // applyDimension multiplies by the density and toInt truncates: 10.5 dp at density
            // 2.625 is 27.56, which becomes 27 px.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)
                .toInt()
        }

        fun pxToDp(px: Int): Float {
            val metrics: DisplayMetrics = JOINApplication.getAppContext().resources.displayMetrics
            // Reverses dpToPx without rounding: 27 px at density 2.625 gives about 10.29 dp.
            return (px / metrics.density)
        }

        fun spToPx(sp: Float): Int {
            val metrics: DisplayMetrics = JOINApplication.getAppContext().resources.displayMetrics
            // Sp also follows the user's font size setting, so the result can be larger than
            // dpToPx gives for the same value.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics)
                .toInt()
        }
    }
}
