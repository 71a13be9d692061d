/*
 * Progress and empty-state calls that RidesListFragment implements, alongside NavigationInterface.
 */
package cc.join.join_cycling.classes.sections.rides.ridesList

import cc.join.features.base.NavigationInterface

interface RidesListInterface : NavigationInterface {

    fun showProgress(visible: Boolean)
    fun hideProgress()
    fun showEmptyState(visible: Boolean)
}
