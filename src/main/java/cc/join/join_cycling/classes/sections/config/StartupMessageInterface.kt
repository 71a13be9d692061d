package cc.join.join_cycling.classes.sections.config

import android.content.Context
import cc.join.features.base.NavigationInterface

/**
 * Lets the presenter reach the host context, set up or refresh the fragment's views and make its status bar light.
 */
interface StartupMessageInterface : NavigationInterface {
    fun getHostContext(): Context?
    fun refreshViews()
    fun setupViews()
    fun setLightStatusBar()
}
