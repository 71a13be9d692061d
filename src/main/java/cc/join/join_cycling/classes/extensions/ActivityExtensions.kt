package cc.join.join_cycling.classes.extensions

import android.app.Activity
import android.view.View
import androidx.core.content.ContextCompat
import cc.join.join_cycling.JOINApplication

/**
 * Sets up the status bar for the activity.
 *
 * @param colorId The resource ID of the color to set for the status bar.
 * @param isDark  Whether the status bar icons should be light or dark.
 */
fun Activity.setupStatusBar(colorId: Int, isDark: Boolean) {
    // Set the status bar color using the provided color ID
    window.statusBarColor = ContextCompat.getColor(JOINApplication.appContext, colorId)

    // Set the status bar icons to be light or dark based on the `isDark` parameter
    window.decorView.systemUiVisibility = if (isDark) {
        // Assigning 0 clears every flag, including LIGHT_STATUS_BAR, so icons turn light; it also
        // drops any flags set by hideSystemUI.
        0
    } else {
        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}

fun Activity.showSystemUI() {
    window.decorView.apply {
        // Replaces all flags with LAYOUT_STABLE alone, which clears the immersive and
        // hide-navigation flags that hideSystemUI set.
        systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE)

    }

}

fun Activity.hideSystemUI() {
    // Immersive mode with the navigation bar hidden
    window.decorView.apply {
        // Assignment replaces every flag, so a light status bar from setupStatusBar is lost here.
        systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                )
    }
}
