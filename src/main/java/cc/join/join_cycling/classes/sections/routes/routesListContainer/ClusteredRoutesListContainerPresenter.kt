/*
 * Supplies the routes-list container with a list built from a fixed array of route IDs, handing
 * the IDs to an ExternalRoutesListPresenter together with the current user's id. The IDs survive
 * recreation by being written into the Bundle as a JSON string under one key and parsed back in
 * restoreState. While the array is null, no list fragment is created and the title count shows
 * zero.
 */
package cc.join.join_cycling.classes.sections.routes.routesListContainer

import android.os.Bundle


import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.sections.explore.clusters.rides.ridesClustered.RoutesListContainerInterface
import cc.join.join_cycling.classes.sections.explore.clusters.rides.ridesClustered.RoutesListContainerPresenter
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListFragment
import cc.join.join_cycling.classes.sections.routes.routesList.external.ExternalRoutesListPresenter

import org.json.JSONException

class ClusteredRoutesListContainerPresenter(
    containerInterface: RoutesListContainerInterface?,
    private var routeIds: Array<Int>? = null
) : RoutesListContainerPresenter(containerInterface) {

    override fun createRoutesListFragment(): RoutesListFragment? {
        // Returns null when routeIds is unset, so the container then attaches no child list.
        return routeIds?.let { ids ->
            RoutesListFragment.create { fragment ->
                ExternalRoutesListPresenter(
                    fragment,
                    container,
                    DefaultSessionManager.currentUserId,
                    ids
                )
            }
        }
    }

    override fun getTitle(): String {
        // The format string receives the number of IDs, for example 3 for [12, 40, 7], or 0 when
        // the array is null.
        return String.format(JOINApplication.appContext.getString(R.string.a8), this.routeIds?.size ?: 0)
    }

    override fun restoreState(savedInstanceState: Bundle) {
        val routesFromJson = savedInstanceState.getString(ROUTES_ARRAY_KEY, "")
        // Parses the JSON array written by saveState back into route IDs; a JSONException leaves
        // routeIds null.
        routeIds = try {
            GsonHelper.buildDeserializerGson().fromJson(routesFromJson, Array<Int>::class.java)
        } catch (e: JSONException) {
            null
        }
    }

    override fun saveState(bundle: Bundle) {
        val routeIdsJson = try {
            // Any exception during serialization stores a null string under the key instead of
            // failing the save.
            GsonHelper.buildSerializerGson().toJson(this.routeIds)
        } catch (e: Exception) {
            null
        }
        bundle?.putString(ROUTES_ARRAY_KEY, routeIdsJson)
    }

    companion object {
        private const val ROUTES_ARRAY_KEY = "routesArrayKey"
    }
}
