/*
 * Receives the route the user picked; route presenters call it before navigating back.
 */
package cc.join.join_cycling.classes.sections.createRide.step1Account

import cc.join.join_cycling.classes.models.routes.Route

interface RouteSelectionInterface {
    fun onRouteSelected(route: Route)
}
