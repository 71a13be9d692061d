/*
 * Calls a routes list presenter makes on its screen: switching between list and empty state,
 * showing progress and ending loading indicators.
 */
package cc.join.join_cycling.classes.sections.routes.routesList

import cc.join.features.base.NavigationInterface

interface RoutesListInterface : NavigationInterface {

    fun showState(isEmpty: Boolean, emptyTitle: String?, emptyMessage: String?, emptyButtonText: String?, showEmptyButton: Boolean?)

    fun showProgress(show: Boolean)

    fun hideLoading()

}
