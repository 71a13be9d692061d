package cc.join.join_cycling.classes.sections.config

import android.content.Context
import cc.join.features.base.NavigationInterface

/**
 * Lets the presenter reach the host context and set up, refresh or close the fragment's views.
 */
interface StartupMessageInterface : NavigationInterface {
    fun getHostContext(): Context?
    fun refreshViews()
    fun setupViews()
    fun closeFragment()
}
