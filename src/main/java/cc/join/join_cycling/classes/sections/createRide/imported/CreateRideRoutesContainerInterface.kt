/*
 * Lets the presenter hand a routes list fragment to its view, besides the navigation in
 * NavigationInterface.
 */
package cc.join.join_cycling.classes.sections.createRide.imported

import cc.join.features.base.NavigationInterface
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListFragment

interface CreateRideRoutesContainerInterface : NavigationInterface {

    fun showRoutesList(fragment: RoutesListFragment?)

}
