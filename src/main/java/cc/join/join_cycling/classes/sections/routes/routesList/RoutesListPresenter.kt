/*
 * Drives a paged, scrolling list of routes for a view. requestRoutes asks the subclass's
 * retrieveRoutes for the current page. Its callback either shows an error state or passes the
 * total and the routes to onRoutesReceived, which appends them, advances page and notifies the
 * adapter. The routes list is shared with the adapter through the adapter interface methods. While
 * more rows remain, a trailing null entry in that list marks the loading footer.
 */
package cc.join.join_cycling.classes.sections.routes.routesList

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.getIconRes
import cc.join.join_cycling.classes.extensions.getLabelRes
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.models.routes.Route
import cc.join.join_cycling.classes.sections.rides.rideRouteDetail.RouteDetailFragment
import cc.join.join_cycling.classes.sections.route.routesList.RoutesListAdapter
import cc.join.join_cycling.classes.sections.route.routesList.RoutesListAdapterInterface
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType
import cc.join.join_cycling.classes.views.viewHolders.RouteViewHolder

abstract class RoutesListPresenter(
    val view: RoutesListInterface?,
    protected val navigation: NavigationInterface?,
    protected var userId: Int?
    ) : RestorableInterface, RoutesListAdapterInterface {

    /**
     * Any broadcast this receiver gets reloads the list from the first page; unregisterReceiver
     * detaches it from the app's LocalBroadcastManager.
     */
    private val loadedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            requestRoutes(true)
        }
    }

    // ADAPTER
    val adapter = RoutesListAdapter(this)

    // STATE VIEW
    open val emptyTitle: String = JOINApplication.appContext.getString(R.string.routes_empty_title)
    open val emptyMessage: String = JOINApplication.appContext.getString(R.string.routes_empty_message)
    open val emptyButtonText: String = JOINApplication.appContext.getString(R.string.routes_empty_button)

    // PAGING
    protected var page = 1
    /**
     * Total reported by the last response, or after an error the number of rows then held; null
     * until a response arrives, and requestRoutes reads null as 1.
     */
    protected var totalCount: Int? = null
    /**
     * Loaded routes in order, plus at most one trailing null that stands for the loading footer
     * row.
     */
    protected val routes: MutableList<Route?>? = ArrayList()
    /**
     * Set when a request starts and cleared when its response is handled, so overlapping requests
     * are turned away.
     */
    private var isLoading = false

    /**
     * Showing appends the null marker and notifies an insert at the old size. Hiding drops the
     * last entry, so the footer must be last when it is called, and it does nothing on an empty
     * list.
     */
    private fun setLoadingFooter(show: Boolean) {

        val index = routes?.size ?: 0
        if (show) {
            routes?.add(null)
            adapter.notifyItemInserted(index)
        } else if (index > 0) {
            routes?.removeAt(index - 1)
            adapter.notifyItemRemoved(index - 1)
        }
    }

    /**
     * Example: with 20 routes loaded and the footer already removed, page 2 brings 20 more of 45,
     * so itemCount is 20, rows 20 to 39 are inserted and page becomes 3.
     */
    private fun onRoutesReceived(total: Int, routes: Array<Route>, lastPage: Int) {
        val itemCount = adapter.itemCount

        isLoading = false
        page = lastPage + 1
        totalCount = total

        this@RoutesListPresenter.routes?.addAll(routes)

        // The first page replaces the whole list, so the adapter is fully refreshed and the empty
        // state is decided here; later pages only insert their own range.
        if (lastPage == 1) {

            // FILTER EMPTY
            view?.showState(
                this@RoutesListPresenter.routes.isNullOrEmpty(),
                emptyTitle,
                emptyMessage,
                emptyButtonText,
                false)

            adapter.notifyDataSetChanged()
        } else {
            adapter.notifyItemRangeInserted(itemCount, routes.size)
        }

        // With 40 of 45 loaded a footer is added; once 45 of 45 are loaded, none is.
        if ((this@RoutesListPresenter.routes?.size ?: 0) < totalCount ?: 0) {
            setLoadingFooter(true)
        }
    }

    /**
     * Clearing the total lets the next request pass the guard in requestRoutes; paging restarts at
     * 1.
     */
    private fun resetPaging() {
        totalCount = null
        page = 1
    }

    // PUBLIC ACTIONS
    fun refresh() {
        // Forces a reset load, so it runs even when every row is already loaded, unless a request
        // is still in flight.
        view?.showProgress(true)
        requestRoutes(true)
    }

    override fun onItemClick(position: Int) {

        // Rows at or past the reported total, the null footer entry, and a missing userId all
        // leave the click ignored.
        if (routes != null && position < (totalCount ?: 0) && userId != null) {

            routes[position]?.let {

                val routesDetailFragment = RouteDetailFragment.newInstance(it)
                navigation?.pushFragment(routesDetailFragment)
            }
        }
    }

    override fun getCellInfo(position: Int): RouteViewHolder.CellInfo? {
        // The footer entry is null here, so it gets no cell info.
        val route = routes?.get(position)

        if (route == null) {
            return null
        } else {

            // A missing distance counts as 0.0 and is converted to the user's distance unit before
            // formatting.
            val routeDistance = FormatUtils.formatNumber(FormatUtils.convertValue(route.distance ?: 0.0, UnitType.DISTANCE))
            val routeUnit = FormatUtils.getUnitLabel(UnitType.DISTANCE)

            val rideBikeType = route.bikeType
            // Without a bike type the label is "-" and the icon is the default drawable.
            val rideBikeLabel = rideBikeType?.let { JOINApplication.appContext.getString(it.getLabelRes()) } ?: "-"
            val rideBikeIcon = rideBikeType?.getIconRes() ?: R.drawable.ic_default

            val info = RouteViewHolder.CellInfo()
            info.title = "$routeDistance $routeUnit"
            info.subtitle = rideBikeLabel
            info.iconRes = rideBikeIcon
            info.points = route.points?.toList()

            return info
        }
    }

    override fun getRouteCount() : Int {
        return routes?.size ?: 0
    }

    override fun hasMoreItems() : Boolean {
        // True when the last entry is the footer marker.
        return routes?.last() == null
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // The key must match the one written in saveState.
        userId = savedInstanceState.get("userIdKey") as? Int
    }

    // RoutesListPresenter accessors
    fun hasRoutes(): Boolean = routes?.size ?: 0 > 0

    /**
     * Subclasses fetch the page held in page and call listener with a Pair of the total count and
     * an Array<Route>, or with null data on failure.
     */
    abstract fun retrieveRoutes(listener: OnResponseReceivedListener)

    override fun saveState(bundle: Bundle) {
        userId?.let {
            // Nothing is written when userId is null, so the restored value is then null too.
            bundle?.putInt("userIdKey", it)
        }
    }

    fun hasTotalCount(): Boolean{
        return totalCount != null
    }

    fun unregisterReceiver(){
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(loadedReceiver)
    }

    /**
     * A reset restarts at page 1; otherwise the next page is appended, unless every row has been
     * loaded.
     */
    fun requestRoutes(reset: Boolean) {

        // `&&` binds before `||`, so an in-flight load blocks even a reset. Before any response
        // totalCount counts as 1, so an empty list still loads. The footer entry is not counted.
        if ((routes?.count { it != null } ?: 0) >= (totalCount ?: 1) && !reset || isLoading) {
            view?.hideLoading()
            return
        } else if (reset) {
            resetPaging()
        }

        isLoading = true

        retrieveRoutes(object : OnResponseReceivedListener {
            override fun onResponseReceived(data: Any?, err: RestError?) {

                // Old rows stay visible until the reset response arrives and are then cleared.
                if (reset) {
                    routes?.clear()
                    adapter.notifyDataSetChanged()
                }

                view?.hideLoading()

                // The footer is only added after a page that leaves rows remaining, which makes
                // page at least 2, so it is removed before the new rows arrive.
                if (page > 1) {
                    setLoadingFooter(false)
                }

                // Any other data shape is treated as a failure.
                val responseData: Pair<Int, Array<Route>>? = data as? Pair<Int, Array<Route>>

                if (responseData == null) {
                    view?.showState(routes.isNullOrEmpty(),
                        JOINApplication.appContext.getString(R.string.error_title),
                        JOINApplication.appContext.getString(R.string.error_message),
                        emptyButtonText, true)
                    isLoading = false
                    // The rows shown as total stop later non-reset requests.
                    totalCount = routes?.size ?: 0
                } else {
                    /**
                     * Call given function that handle if the list is empty or not
                     */
                    onRoutesReceived(responseData.first, responseData.second, page)
                }

            }
        })
    }

    companion object
}
