/*
 * Callback that receives the route the user picked from a list.
 */
package cc.join.join_cycling.classes.sections.createRide.imported

import cc.join.join_cycling.classes.models.routes.Route

interface RouteSelectionInterface {
    fun onRouteSelected(route: Route)
}
