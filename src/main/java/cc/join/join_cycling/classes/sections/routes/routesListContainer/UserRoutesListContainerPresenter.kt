/*
 * Supplies the routes-list container with the route list of a single user, wrapping the user id in
 * a UserRoutesListPresenter under a fixed title. The id is stored as an int in the Bundle and read
 * back on recreation. While the id is null, no list fragment is created.
 */
package cc.join.join_cycling.classes.sections.routes.routesListContainer

import android.os.Bundle


import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.explore.clusters.rides.ridesClustered.RoutesListContainerInterface
import cc.join.join_cycling.classes.sections.explore.clusters.rides.ridesClustered.RoutesListContainerPresenter
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListFragment
import cc.join.join_cycling.classes.sections.routes.routesList.user.UserRoutesListPresenter

class UserRoutesListContainerPresenter(containerInterface: RoutesListContainerInterface?, private var userId: Int? = null) :
    RoutesListContainerPresenter(containerInterface) {

    override fun createRoutesListFragment(): RoutesListFragment? {
        return userId?.let { id ->
            RoutesListFragment.create { fragment ->
                UserRoutesListPresenter(
                    fragment,
                    container,
                    id
                )
            }
        }
    }

    override fun getTitle(): String =
        JOINApplication.appContext.getString(R.string.b8)

    override fun restoreState(savedInstanceState: Bundle) {
        userId = try {
            // getInt returns 0 when the key is absent, so state saved without a user id restores
            // as 0 rather than null.
            savedInstanceState.getInt(USER_ID_KEY)
        } catch (e: Exception) { null }
    }

    override fun saveState(bundle: Bundle) {
        // Nothing is written when userId is null.
        userId?.let {
            bundle?.putInt(USER_ID_KEY, it)
        }
    }

    companion object {
        private const val USER_ID_KEY = "userIdKey"
    }
}
