/*
 * Swipe-to-refresh layout that tints its progress indicator with the app's refresh_indicator
 * colour whenever it is created outside the layout editor.
 */
package cc.join.join_cycling.classes.customControls.wheelRefreshLayout

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class WheelRefreshLayout: SwipeRefreshLayout {

    constructor(context: Context) : super(context) {
        if (!isInEditMode) onCreate()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode) onCreate()
    }

    /**
     * The colour is looked up through the application instance, not through the view's own
     * context.
     */
    private fun onCreate() {
        val indicatorColor = ContextCompat.getColor(JOINApplication.instance, R.color.refresh_indicator)
        setColorSchemeColors(indicatorColor)
    }

    companion object
}
