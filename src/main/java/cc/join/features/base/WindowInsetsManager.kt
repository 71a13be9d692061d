package cc.join.features.base

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

/** set and retrieve status bar height during runtime */
object WindowInsetsManager {
    /**
     * Height in pixels, converted to dp by statusBarHeight(); null counts as 0. Example: 72 px at
     * density 3.0 gives 24 dp.
     */
    var customStatusBarHeight: Int? = null

    // calculate status bar height in DP to use in compose components
    @Composable
    fun statusBarHeight(): Dp {
        val density = LocalDensity.current
        val statusBarHeightDp = with(density) {
            (customStatusBarHeight ?: 0).toDp()
        }
        return statusBarHeightDp
    }
}
