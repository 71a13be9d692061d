/*
 * Lists Garmin routes so the user can pick one while creating a ride. Pages come from
 * GarminDataProvider using the paging state kept by the base routes-list presenter. Tapping a
 * route that has coordinates hands it to the selection listener and then navigates back.
 * startGarminAuth does not open anything itself: it sends a local broadcast that
 * CreateRideRoutesContainerFragment turns into closing itself and opening the Garmin auth screen.
 */
package cc.join.join_cycling.classes.sections.createRide.routes.garmin

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.GarminDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.routes.Route
import cc.join.join_cycling.classes.sections.createRide.step1Account.CreateRideRoutesContainerInterface
import cc.join.join_cycling.classes.sections.createRide.step1Account.RouteSelectionInterface
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListInterface
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListPresenter
import cc.join.join_cycling.classes.views.viewHolders.RouteViewHolder

open class GarminRoutesPresenter(routesListInterface: RoutesListInterface?,
                                 containerInterface: CreateRideRoutesContainerInterface?,
                                 selectionInterface: RouteSelectionInterface?) :
        RoutesListPresenter(routesListInterface, containerInterface, DefaultSessionManager.currentUserId) {

    /**
     * Kept here because the base constructor takes no selection listener; when it is null, tapping
     * a valid route only navigates back.
     */
    private var routeSelection: RouteSelectionInterface? = selectionInterface
    private val titleText =  JOINApplication.appContext.getString(R.string.E2)
    private val emptyText = JOINApplication.appContext.getString(R.string.D2)
    private val hintText = JOINApplication.appContext.getString(R.string.C2)


    override val title: String
        get() = titleText

    override val emptyString: String
        get() = emptyText

    override val scanHintString: String
        get() = hintText

    override fun getCellInfo(position: Int): RouteViewHolder.CellInfo? {
        // Every cell built by the base has its stravaRouteId cleared, so no Garmin row carries a
        // Strava route id.
        return super.getCellInfo(position)?.apply {
            stravaRouteId = null
        }
    }

    override fun loadRoutes(listener: OnResponseReceivedListener) {
        GarminDataProvider().getRoutesPage(pagingState, listener)
    }

    override fun onRouteClick(position: Int) {
        // While routes is still null, taps are ignored.
        val route = routes ?: return

        // An index at or past the end is ignored: with five routes, position 5 does nothing.
        if (position < route.size) {
            val selected: Route? = route[position]
            // A route whose coordinates are null or empty cannot be picked, and the screen stays
            // open. The listener receives the route before the screen goes back.
            if (selected != null && selected.coordinates?.isNotEmpty() == true) {
                routeSelection?.onRouteSelected(selected)
                navigationInterface?.goBack()
            }
        }
    }

    override fun startGarminAuth() {
        // This action must match the filter the container fragment registers in onResume. The
        // broadcast only has an effect while that receiver is registered, which is from onResume
        // until onDestroyView.
        val intent = Intent("garminAuthRequestLB")
        LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
    }

}
