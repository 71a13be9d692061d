/*
 * View contract for the level screens: on top of NavigationInterface it adds calls to show a hint,
 * style the status bar, wire listeners, show content and drop view references.
 */
package cc.join.join_cycling.classes.sections.smartTraining.level

import cc.join.features.base.NavigationInterface

interface CreateLevelInterface : NavigationInterface {
    fun updateHint(showHint: Boolean, resId: Int)
    fun applyLightStatusBar()
    fun setupListeners()
    fun showContent()
    fun clearViews()
}
