package cc.join.features.base

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Window
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment

fun Fragment.updateStatusBarAppearance(
    isLight: Boolean, appearanceOverride: Boolean? = null
) {
    // Only the fragment that BaseActivity reports as current may change the status bar. Other
    // fragments cannot override it.
    if ((activity as? BaseActivity)?.getCurrentFragment() == this) {
        val window = this@updateStatusBarAppearance.activity?.window ?: return
        val compat = WindowInsetsControllerCompat(window, window.decorView)
        // Posted to the main looper, so the change runs on the UI thread.
        Handler(Looper.getMainLooper()).post {
            applyStatusBarAppearance(window, isLight, compat, appearanceOverride)
        }
    }
}

private fun applyStatusBarAppearance(
    window: Window, isLight: Boolean, compat: WindowInsetsControllerCompat, appearanceOverride: Boolean?
) {
    window.statusBarColor = if (isLight) Color.WHITE else Color.TRANSPARENT
    // Without an override, the icon appearance follows isLight.
    compat.isAppearanceLightStatusBars = appearanceOverride ?: isLight
}
