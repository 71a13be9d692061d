/*
 * Defines the view contract the goals overview presenter drives: visibility toggles, tab
 * selection, header lookup and a location permission request answered through its lambda. It
 * extends NavigationInterface so the view can also serve as the navigation target.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.overview

import android.app.Activity
import cc.join.features.base.NavigationInterface
import cc.join.join_cycling.classes.views.viewHolders.GoalsOverviewHeaderViewHolder

interface GoalsOverviewInterface : NavigationInterface {

    fun findHeaderViewHolder(position: Int): GoalsOverviewHeaderViewHolder?

    fun initViews()

    fun applyLightStatusBar()

    fun setTopSeparatorVisible(visible: Boolean)

    fun setNavigationVisible(visible: Boolean)

    fun getHostActivity(): Activity?

    fun requestLocationPermission(onPermissionResult: (Boolean) -> Unit)

    fun selectTab(tabIndex: Int, position: Int)

    fun setProgressVisible(visible: Boolean)

    fun setErrorVisible(visible: Boolean)

}
