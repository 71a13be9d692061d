/*
 * Shows a paged list of routes fetched through StravaDataProvider and lets the user pick one for a
 * new ride. A tapped route is passed to the RouteSelectionInterface and the navigation back stack
 * is popped, but only when the route has points. Cells come from the base RoutesListPresenter with
 * sourceType cleared, and the empty-state title and message are two strings resolved once at
 * construction.
 */
package cc.join.join_cycling.classes.sections.createRide.imported.strava

import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.StravaDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.sections.createRide.imported.CreateRideRoutesContainerInterface
import cc.join.join_cycling.classes.sections.createRide.imported.RouteSelectionInterface
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListInterface
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListPresenter
import cc.join.join_cycling.classes.views.viewHolders.RouteViewHolder

class StravaRoutesPresenter(
    rli: RoutesListInterface?,
    containerInterface: CreateRideRoutesContainerInterface,
    rsi: RouteSelectionInterface?
) : RoutesListPresenter(rli, containerInterface, DefaultSessionManager.currentUserId) {
    private var routeSelection: RouteSelectionInterface? = rsi
    /**
     * Both empty-state strings are read from the application context when the presenter is built,
     * not each time the getters run.
     */
    private val title: String = JOINApplication.getAppContext().getString(R.string.y1)
    private val subtitle: String = JOINApplication.getAppContext().getString(R.string.x1)

    override fun retrieveRoutes(listener: OnResponseReceivedListener) {
        StravaDataProvider().getRoutes(page, listener)
    }

    override fun onItemClick(position: Int) {
        // Guards against a position past the end of the list or a list that hasn't loaded yet.
        if (routes != null && position < routes!!.size) {
            routes?.get(position)?.let { route ->
                // Only routes that carry points can be selected
                if (route.points?.isEmpty() == false) {
                    routeSelection?.onRouteSelected(route)
                    // Popping happens only after the route has been handed over; a route with null
                    // or empty points leaves the list open and nothing is reported.
                    navigation?.popBackStack()
                }
            }
        }
    }

    override fun getCellInfo(position: Int): RouteViewHolder.CellInfo? {
        return super.getCellInfo(position)?.apply {
            // Clearing sourceType overrides whatever value the base class put in each cell of this
            // list.
            sourceType = null
        }
    }

    override val emptyTitle: String
        get() = title

    override val emptyMessage: String
        get() = subtitle
}
