/*
 * Chooses the title and the routes list for the container. The routes type decides between the
 * Garmin and Strava texts and picks which presenter backs a new RoutesListFragment, which is then
 * handed to the view. Both inner presenters get the container view for navigation and the shared
 * selection listener.
 */
package cc.join.join_cycling.classes.sections.createRide.step1Account

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.createRide.routes.garmin.GarminRoutesPresenter
import cc.join.join_cycling.classes.sections.createRide.routes.strava.StravaRoutesPresenter
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListFragment
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListType

class CreateRideRoutesContainerPresenter(private val view: CreateRideRoutesContainerInterface?,
                                         private val selectionListener: RouteSelectionInterface?,
                                         private var routesType: RoutesListType? = null) {

    private var routesFragment: RoutesListFragment? = null

    fun getTitle(): String {
        return when (routesType) {
            RoutesListType.GARMIN -> JOINApplication.appContext.getString(R.string.F2)
            RoutesListType.STRAVA -> JOINApplication.appContext.getString(R.string.O2)
            else -> ""
        }
    }

    fun goBack() {
        view?.goBack()
    }

    fun initRoutes() {
        // Guards against building a second list, so later initRoutes calls on the same presenter
        // do nothing.
        if (routesFragment == null) {
            // With no routes type, nothing is built or shown; any other type passes null, which
            // the fragment ignores.
            when (routesType ?: return ){
                RoutesListType.GARMIN ->  routesFragment = RoutesListFragment.newInstance(GarminRoutesPresenter(null, view, selectionListener))
                RoutesListType.STRAVA ->  routesFragment = RoutesListFragment.newInstance(StravaRoutesPresenter(null, view, selectionListener))
                else -> routesFragment = null
            }

            view?.showRoutesList(routesFragment)
        }
    }
}
