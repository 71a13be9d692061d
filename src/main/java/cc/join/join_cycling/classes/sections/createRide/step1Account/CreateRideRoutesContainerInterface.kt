/*
 * Callbacks a routes-list container offers: the navigation calls, plus showing a list fragment
 * that may be null.
 */
package cc.join.join_cycling.classes.sections.createRide.step1Account

import cc.join.features.base.NavigationInterface
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListFragment

interface CreateRideRoutesContainerInterface: NavigationInterface {
    fun showRoutesList(fragment: RoutesListFragment?)

}
