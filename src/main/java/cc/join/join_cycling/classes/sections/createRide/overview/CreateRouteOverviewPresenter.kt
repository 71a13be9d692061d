/*
 * Holds the route being created, supplies its stats and points to the overview screen, and submits
 * it. createRoute shows loading during the request. On success it broadcasts the new route id
 * within the app and finishes the host activity; otherwise it shows the error. The route is kept
 * across recreation as JSON under one bundle key.
 */
package cc.join.join_cycling.classes.sections.createRide.overview

import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.customControls.routeInMap.RouteInMapHelper
import cc.join.join_cycling.classes.extensions.getIconRes
import cc.join.join_cycling.classes.extensions.getLabelRes
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.RoutesDataProvider
import cc.join.join_cycling.classes.models.routes.Route

class CreateRouteOverviewPresenter(mInterface: CreateRouteOverviewInterface, route: Route?) : RestorableInterface {
    private val view: CreateRouteOverviewInterface? = mInterface
    private var route: Route? = route

    fun goBack() {
        view?.popBackStack()
    }

    fun drawRoute(mapHelper: RouteInMapHelper) {
        mapHelper.run {
            // A missing route passes null points instead of a list.
            updateRoute(null, route?.points?.toList())
        }
    }

    fun createRoute() {
        // Without a route, nothing is sent and the loading state stays unchanged.
        val route = route ?: return
        view?.setLoading(true)
        val dataProvider = RoutesDataProvider()
        // The callback first clears loading. It counts as success only when the result is an Int,
        // which is taken as the new route id.
        dataProvider.createRoute(route) { o, e ->
            view?.setLoading(false)

            (o as? Int)?.let { routeId ->
                val intent = Intent("routeCreatedLB")
                intent.putExtra("routeId", routeId)
                // Sent through LocalBroadcastManager, so only receivers inside this app registered
                // for "routeCreatedLB" get the id.
                LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
                view?.finishHostActivity()
            } ?: view?.showError(e?.description)

        }
    }

    /**
     * These getters return resource ids or values, or null when the route or its bike type is
     * missing.
     */
    fun getBikeTypeIcon(): Int? {
        return route?.bikeType?.getIconRes()
    }

    fun getBikeTypeName(): Int? {
        return route?.bikeType?.getLabelRes()
    }

    fun getDistance(): Double? {
        return route?.distance
    }

    fun getElevation(): Double? {
        return route?.elevation
    }

    override fun restoreState(savedInstanceState: Bundle) {
        val rideString = savedInstanceState.getString("routeKey", "")

        val builder = GsonHelper.buildDeserializerGson()
        // On a parse failure the route stays null, so the screen shows no stats and createRoute
        // does nothing.
        route = try {
            builder.fromJson(rideString, Route::class.java)
        } catch (e: Exception) {
            null
        }
    }

    override fun saveState(bundle: Bundle) {
        val builder = GsonHelper.buildSerializerGson()
        var stringToSave: String?
        try {
            // If serialization fails, null is stored under the key, and restoring it leaves the
            // route null.
            stringToSave = builder.toJson(route)
        } catch(e: Exception) {
            stringToSave = null
        }
        bundle?.putString("routeKey", stringToSave)
    }
}
