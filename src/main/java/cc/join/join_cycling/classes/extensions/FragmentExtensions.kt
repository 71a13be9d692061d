/*
 * Replaces the window's system UI flags, adding the light-status-bar flag on request and always
 * keeping layout-fullscreen, but only when this fragment is the host BaseActivity's current
 * fragment.
 */
package cc.join.join_cycling.classes.extensions

import android.view.View
import androidx.fragment.app.Fragment
import cc.join.join_cycling.classes.sections.common.BaseActivity

fun Fragment.setStatusBarLightMode(isLightMode: Boolean) {
    if ((activity as? BaseActivity)?.getCurrentFragment() == this) {
        val view = activity?.window?.decorView
        view?.systemUiVisibility = if (isLightMode) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN else View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
}
