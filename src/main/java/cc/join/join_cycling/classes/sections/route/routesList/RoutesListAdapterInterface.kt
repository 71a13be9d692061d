/*
 * Callbacks through which the route list adapter gets its row count, row data and paging state,
 * and reports row clicks.
 */
package cc.join.join_cycling.classes.sections.route.routesList

import cc.join.join_cycling.classes.views.viewHolders.RouteViewHolder

interface RoutesListAdapterInterface {

    fun getCellInfo(position: Int): RouteViewHolder.CellInfo?

    fun onItemClick(position: Int)

    fun getRouteCount(): Int

    fun hasMoreItems(): Boolean

}
