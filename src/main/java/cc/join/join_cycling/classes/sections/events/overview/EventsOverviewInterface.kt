/*
 * Declares what an events overview screen offers beyond NavigationInterface: empty and loading
 * state, header holder, scroll offset, host activity, navigation enabling and callback-based
 * location permission requests.
 */
package cc.join.join_cycling.classes.sections.events.overview

import android.app.Activity

import cc.join.features.base.NavigationInterface
import cc.join.join_cycling.classes.views.viewHolders.EventsOverviewHeaderViewHolder

interface EventsOverviewInterface : NavigationInterface {
	fun showEmptyState(visible: Boolean)

	fun hideLoading()

	fun clearViews()

	fun getHeaderViewHolder(): EventsOverviewHeaderViewHolder?

	fun getScrollOffset(): Int

	fun enableNavigation()

	fun getHostActivity(): Activity?

	fun requestLocationPermission(onPermissionResult: (Boolean) -> Unit)
}
