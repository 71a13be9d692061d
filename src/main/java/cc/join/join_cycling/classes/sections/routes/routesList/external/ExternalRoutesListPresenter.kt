/*
 * Pages through a fixed array of route ids in blocks of 20 and asks RoutesDataProvider for each
 * block. It reports the full id count as the total, so the base presenter stops once every id has
 * been loaded.
 */
package cc.join.join_cycling.classes.sections.routes.routesList.external

import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.classes.managers.dataProviders.RoutesDataProvider
import cc.join.join_cycling.classes.models.routes.Route
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListInterface
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListPresenter
import kotlin.math.min

class ExternalRoutesListPresenter(
    view: RoutesListInterface?,
    containerInterface: NavigationInterface?,
    userId: Int? = null,
    private val ids: Array<Int>? = null
) : RoutesListPresenter(view, containerInterface, userId) {

    override fun retrieveRoutes(onResponseReceivedListener: OnResponseReceivedListener) {

        // With no ids, no request is made.
        ids ?: return

        // Example with 45 ids: page 2 gives start 20 and end 40; page 3 gives start 40 and end 45.
        val startingIndex = min((page - 1) * 20, ids.size-1)
        val endIndex = min(page * 20, ids.size)

        // dropLast keeps the first endIndex ids and drop then skips the first startingIndex,
        // giving ids from startingIndex up to endIndex.
        RoutesDataProvider().getRoutes(
            ids.dropLast(ids.size - endIndex).drop(startingIndex).toTypedArray(),
            object : OnResponseReceivedListener {
                // Wraps a successful array into the Pair the base presenter expects; anything else
                // is passed on as a failure with the error.
                override fun onResponseReceived(data: Any?, err: RestError?) {
                    (data as? Array<Route>)?.let {
                        onResponseReceivedListener.onResponseReceived(Pair(ids.size, it), null)
                    } ?: onResponseReceivedListener.onResponseReceived(null, err)
                }
            }
        )
    }
}
