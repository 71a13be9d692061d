package cc.join.join_cycling.classes.sections.createRide.imported

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.createRide.imported.strava.StravaRoutesPresenter
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListFragment
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListType

/**
 *
 * This class is used as a container to select the list of routes to import.
 * It then proceeds to add an instance of RoutesListFragment to display with its own presenter
 *
 */
class CreateRideRoutesContainerPresenter(private val mInterface: CreateRideRoutesContainerInterface,
                                         private val selectionInterface: RouteSelectionInterface,
                                         private var listType: RoutesListType? = null) {

    /**
     * Created once and then reused, so repeated initialisation never adds a second list.
     */
    private var routesListFragment: RoutesListFragment? = null

    /**
     * Only STRAVA has a title. Other or null types return "".
     */
    fun getTitle(): String {
        listType?.run {
            return when (this) {
                RoutesListType.STRAVA -> JOINApplication.appContext.getString(R.string.z1)
                else -> ""
            }
        }

        return ""
    }

    fun navigateBack() {
        mInterface.popBackStack()
    }

    fun initializeFragment() {
        if (routesListFragment != null) return

        listType?.run {
            routesListFragment = when (this) {
                // The Strava presenter gets the container for navigation and selectionInterface to
                // report the picked route.
                RoutesListType.STRAVA -> RoutesListFragment.create { StravaRoutesPresenter(it, mInterface, selectionInterface) }
                else -> null
            }

            // Called with null for unsupported types, and the fragment ignores null.
            mInterface.showRoutesList(routesListFragment)
        }
    }
}
