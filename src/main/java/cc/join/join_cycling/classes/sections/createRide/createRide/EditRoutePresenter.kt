/*
 * Drives the route editor for changing an existing ride's route or a standalone route, on top of
 * CreateRoutePresenter. The constructor and restoreState choose the starting mode. EDIT_ROUTE
 * wraps the existing route in an EditRouteModePresenter, and NO_ROUTE builds a
 * NoRouteModePresenter around the ride's meeting point. onModeSelected switches between these
 * sub-presenters and the save/undo controls before handing on to the superclass. submitRide or
 * submitRoute sends the result to a data provider, and on success a local broadcast goes out and
 * the host activity finishes.
 */
package cc.join.join_cycling.classes.sections.createRide.createRide

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.dataProviders.RidesDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.RoutesDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.models.routes.Route
import cc.join.join_cycling.classes.sections.createRide.createRide.subpresenters.EditRouteModePresenter
import cc.join.join_cycling.classes.sections.createRide.createRide.subpresenters.NoRouteModePresenter
import cc.join.join_cycling.classes.sections.createRide.createRide.subpresenters.RouteModePresenter

/**
 * A non-null ride means editing a ride's route, so isForRide is true; otherwise a standalone
 * route is edited.
 */
class EditRoutePresenter(mInterface: CreateRouteInterface, ride: Ride? = null, route: Route? = null) :
    CreateRoutePresenter(mInterface, usedForRide = ride != null) {

    /**
     * The original ride; submitRide takes its id and its route id from here, and returns early
     * while it is null.
     */
    private var ride: Ride? = ride
    /**
     * The original standalone route; its id becomes the source id of the route created in
     * submitRoute.
     */
    private var route: Route? = route
    /**
     * Stays null unless a route to edit was found, so every use goes through a safe call.
     */
    private var editModePresenter: EditRouteModePresenter? = null

    override fun startLocationServices() {
        // nothing todo
    }

    /**
     * Always false here, whatever ride or route was passed in.
     */
    override fun hasRouteData(): Boolean = false

    /**
     * Checks the ride's route in ride mode and the standalone route otherwise, so a stray route
     * passed with a ride does not count.
     */
    private val hasEditableRoute: Boolean
        get() = if (isForRide()) {
            ride?.route != null
        } else {
            route != null
        }

    /**
     * A ride with neither a route nor a meeting point matches no branch, so routesType keeps the
     * superclass value and no sub-presenter is made.
     */
    init {
        if (ride != null) {
            if (hasEditableRoute) {
                this.routesType = RoutesType.EDIT_ROUTE
                this.editModePresenter = EditRouteModePresenter(mInterface, this, this.ride, null)
            } else if (this.ride?.meetingPoint != null) {
                this.routesType = RoutesType.NO_ROUTE
                this.noRoutePresenter = NoRouteModePresenter(mInterface, this, this.ride?.meetingPoint)
            }
        } else if (route != null) {
            this.routesType = RoutesType.EDIT_ROUTE
            this.editModePresenter = EditRouteModePresenter(mInterface, this, null, this.route)
        }
    }

    /**
     * Subtracts one when there is no route to edit and one more when not used for a ride. For
     * example, with N route types, a standalone route with a route to edit gives N - 0 - 1 modes.
     */
    override val modeCount: Int
        get() {
            val modesOffset = if (this.hasEditableRoute) 0 else 1
            val off = if (this.usedForRide == false) 1 else 0
            return RoutesType.entries
                .size - modesOffset - off
        }

    override fun getName(): String {
        return JOINApplication.appContext.getString(R.string.edit_route_name)
    }

    override fun saveState(outState: Bundle) {
        // Failed serialization leaves that key as null rather than aborting the save.
        val gson = GsonHelper.buildSerializerGson()
        var rideData: String? = null
        try {
            rideData = gson.toJson(this.ride)
        } catch (ignored: Exception) {
        }
        var routeData: String? = null
        try {
            routeData = gson.toJson(this.route)
        } catch (ignored: Exception) {
        }
        outState?.putString(RIDE_KEY, rideData)
        outState?.putString(ROUTE_KEY, routeData)
    }

    /**
     * A value that fails to parse becomes null. Ride mode is still decided by the constructor's
     * usedForRide, not by which object was restored.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        val gson = GsonHelper.buildDeserializerGson()
        this.ride = try {
            gson.fromJson(savedInstanceState.getString(RIDE_KEY, ""), Ride::class.java)
        } catch (ignored: Exception) {
            null
        }
        this.route = try {
            gson.fromJson(savedInstanceState.getString(ROUTE_KEY, ""), Route::class.java)
        } catch (ignored: Exception) {
            null
        }
        if (this.hasEditableRoute) {
            this.routesType = RoutesType.EDIT_ROUTE
            // Unlike init, both ride and route are passed to the edit sub-presenter.
            this.editModePresenter = EditRouteModePresenter(this.interfaceView, this, this.ride, this.route)
        } else if (this.ride?.meetingPoint != null) {
            this.routesType = RoutesType.NO_ROUTE
            this.noRoutePresenter = NoRouteModePresenter(this.interfaceView, this, this.ride?.meetingPoint)
        }
    }

    /**
     * EDIT_ROUTE is served by this class's own sub-presenter, and all other modes fall back to the
     * superclass lookup.
     */
    override fun getActivePresenter(): RouteModePresenter? {
        return if (this.routesType == RoutesType.EDIT_ROUTE) this.editModePresenter else super.getActivePresenter()
    }

    override fun onModeSelected(index: Int) {
        // Outside ride mode the index is shifted by one, which skips the first RoutesType entry
        // and mirrors the extra subtraction in modeCount.
        val type = RoutesType.entries[index + (if (this.isForRide()) 0 else 1)]
        when (type) {
            RoutesType.EDIT_ROUTE -> {
                this.noRoutePresenter.resetMeetingPoint()
                this.interfaceView?.setEditRouteSelected(true)
                this.interfaceView?.setActionsVisible(true)
                this.editModePresenter?.showRouteBounds()
                this.interfaceView?.setModeLabel(JOINApplication.appContext.getString(R.string.edit_route_label))
                this.interfaceView?.setSaveAndUndoEnabled(true)
            }

            RoutesType.CUSTOM_ROUTE, RoutesType.IMPORT_ROUTE -> {
                this.noRoutePresenter.resetMeetingPoint()
                this.editModePresenter?.stopEditing()
                this.interfaceView?.setSaveAndUndoEnabled(false)
            }

            RoutesType.NO_ROUTE -> {
                this.noRoutePresenter.moveToDefaultMeetingPoint()
                this.editModePresenter?.stopEditing()
                // Save and undo are enabled in NO_ROUTE only when there is no existing route to
                // fall back to.
                this.interfaceView?.setSaveAndUndoEnabled(!this.hasEditableRoute)
            }

            else -> {}
        }
        // Runs after the mode-specific setup, so the superclass sees the sub-presenters already
        // reset or activated.
        super.onModeSelected(index)
    }

    override fun getScreenTitle(): String {
        return JOINApplication.appContext.getString(if (this.isForRide()) R.string.edit_ride_title else R.string.edit_route_title)
    }

    /**
     * Shows the route being edited, or the meeting point in NO_ROUTE mode; other modes load
     * nothing.
     */
    override fun loadInitialRoute() {
        if (this.routesType == RoutesType.EDIT_ROUTE) {
            this.editModePresenter?.showRouteBounds()
        } else if (this.routesType == RoutesType.NO_ROUTE) {
            this.noRoutePresenter.moveToDefaultMeetingPoint()
        }
    }

    override fun submitRide(ride: Ride) {
        if (this.ride == null) return
        if (ride.route == null) {
            ride.setNoRouteDistance(ride.route?.distance ?: ride.distance)
        } else {
            ride.route?.sourceId = this.ride!!.route?.id?.toString()
            ride.route?.sourceType = RouteSourceType.MANUAL
        }
        // Takes the original ride's id so the server updates that ride instead of creating a new
        // one.
        ride.id = this.ride!!.id
        this.interfaceView?.setProgressVisible(true)
        RidesDataProvider().editRideRoute(
            ride,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(o: Any?, e: RestError?) {
                    this@EditRoutePresenter.interfaceView?.setProgressVisible(false)
                    if (e != null) {
                        this@EditRoutePresenter.interfaceView?.showErrorDialog(e.description)
                    } else {
                        // Subscribers must dismiss a confirmation dialog first, and the broadcast
                        // and finish happen only from its button callback.
                        if (DefaultSessionManager.isSubscriptionActive) {
                            this@EditRoutePresenter.interfaceView?.showConfirmDialog(
                                JOINApplication.appContext.getString(
                                    R.string.ride_edited_dialog_title
                                ),
                                JOINApplication.appContext.getString(R.string.ride_edited_dialog_message),
                                DialogInterface.OnClickListener { d: DialogInterface?, which: Int ->
                                    notifyRideEdited(
                                        ride.id
                                    )
                                }
                            )
                        } else {
                            notifyRideEdited(ride.id)
                        }
                    }
                }
            }
        )
    }

    override fun submitRoute(route: Route) {
        // Returns without a request when no original route exists, for example when editing a
        // ride.
        val originalRoute = this.route ?: return
        route.sourceId = originalRoute.id.toString()
        route.sourceType = RouteSourceType.MANUAL
        interfaceView?.setProgressVisible(true)
        RoutesDataProvider().createRoute(route, object : OnResponseReceivedListener {
            override fun onResponseReceived(o: Any?, e: RestError?) {
                interfaceView?.setProgressVisible(false)
                // Only an Int result counts as success and is treated as the id of the newly
                // created route. Any other result shows the error dialog, passing e?.description.
                val value = o as? Int
                if (value == null) {
                    interfaceView?.showErrorDialog(e?.description)
                } else {
                    // The broadcast carries both the new route id and the original route's id.
                    val intent = Intent(routeEditedNotification)
                    intent.putExtra(ROUTE_ID_EDITED, value)
                    intent.putExtra(ROUTE_ID, originalRoute.id)
                    LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
                    interfaceView?.finishHostActivity()
                }
            }
        })
    }

    fun navigateBack() {
        this.interfaceView?.popBackStack()
    }

    /**
     * Sends a local broadcast with the ride id and then closes the host activity. It runs only
     * after a successful editRideRoute response.
     */
    private fun notifyRideEdited(rideId: Int) {
        val intent = Intent(rideEditedNotification)
        intent.putExtra(RIDE_ID, rideId)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
        this.interfaceView?.finishHostActivity()
    }

    /**
     * Bundle keys, intent extra names and the local broadcast actions used by this presenter.
     */
    companion object {
        private const val RIDE_KEY = "rideKey"
        private const val ROUTE_KEY = "routeKey"
        private const val RIDE_ID = "rideId"
        private const val ROUTE_ID = "routeId"
        private const val ROUTE_ID_EDITED = "routeIdEdited"
        private const val rideEditedNotification = "rideEditedLB"
        private const val routeEditedNotification = "routeEditedLB"
    }
}
