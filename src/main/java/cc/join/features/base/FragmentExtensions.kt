package cc.join.features.base

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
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

/** Shows or hides the host activity's bottom navigation, where it has one (BottomBarActivity). */
fun Fragment.setBottomBarVisible(visible: Boolean) {
    activity?.findViewById<View>(R.id.bottom_navigation_view)?.visibility = if (visible) View.VISIBLE else View.GONE
}

fun Fragment.setBottomNavigationVisible(visible: Boolean) = setBottomBarVisible(visible)

fun setNavigationHidden(fragment: Fragment, hidden: Boolean) = fragment.setBottomBarVisible(!hidden)

fun setNavigationEnabled(fragment: Fragment, enabled: Boolean) = fragment.setBottomBarVisible(enabled)

fun updateNavigationVisibility(fragment: Fragment, visible: Boolean) = fragment.setBottomBarVisible(visible)

fun Fragment.setLightStatusBar(isLight: Boolean) = updateStatusBarAppearance(isLight)

/** Light status and navigation bars (dark icons) when isLight, for the current fragment only. */
fun Fragment.updateSystemBars(isLight: Boolean) {
    updateStatusBarAppearance(isLight)
    if ((activity as? BaseActivity)?.getCurrentFragment() == this) {
        val window = activity?.window ?: return
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = isLight
    }
}

fun Fragment.updateFragmentState(isLight: Boolean) = updateSystemBars(isLight)

/** Lets the user touch the screen again (or blocks it) through the host BaseActivity. */
fun Fragment.setInputEnabled(enabled: Boolean) {
    (activity as? BaseActivity)?.setTouchEnabled(enabled)
}

/** Finishes the activity that hosts the fragment, with RESULT_OK when isSuccess. */
fun finishFragment(fragment: Fragment, isSuccess: Boolean) {
    fragment.activity?.run {
        if (isSuccess) setResult(Activity.RESULT_OK)
        finish()
    }
}

/** Closes the screen: finishes its activity when finishActivity, else pops it off the back stack. */
fun BaseFragment.closeFragment(finishActivity: Boolean) {
    if (finishActivity) activity?.finish() else popBackStack()
}
