/*
 * Holds the launch options of the route creation screen and turns them into the first
 * CreateRouteFragment. Options come in through restoreState, from either saved state or launch
 * extras, and go out through saveState under the same keys. A forceLogoutLB broadcast closes the
 * view; its receiver is registered in init and removed by unregisterReceiver.
 */
package cc.join.join_cycling.classes.sections.createRide

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.BaseFragment
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.models.routes.Route
import cc.join.join_cycling.classes.sections.createRide.createRide.CreateRouteFragment

class CreateRouteContainerPresenter(
    private val view: CreateRouteContainerInterface?
) : RestorableInterface {

    private var gpxUri: Uri? = null
    private var groupId: Int? = null
    private var route: Route? = null
    private var ride: Ride? = null
    /**
     * These flags are nullable and compared with == true, so null acts as false.
     */
    private var isUsedForCreateRide: Boolean? = false
    private var isUsedForEditRide: Boolean? = false
    private var isUsedForEditRoute: Boolean? = false

    private val forceLogoutReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            view?.close()
        }
    }

    init {
        LocalBroadcastManager.getInstance(JOINApplication.instance)
            .registerReceiver(forceLogoutReceiver, IntentFilter("forceLogoutLB"))
    }

    fun createFragment(): BaseFragment {
        // Priority runs as follows. A GPX uri means import; otherwise a route opens either for
        // editing or as the base of a new one; otherwise the edit-ride flag edits the stored ride;
        // otherwise a new route is built with the create-ride flag and group. For example, with
        // both gpxUri and route set, the import instance wins.
        val fragment = gpxUri?.let {
            CreateRouteFragment.newImportInstance(it)
        } ?: route?.let {
            if(isUsedForEditRoute == true) {
                CreateRouteFragment.newInstanceFromRoute(it)
            } else {
                CreateRouteFragment.newInstanceWithRoute(it)
            }
        } ?: if(isUsedForEditRide == true) {
            // Expects ride to have been restored whenever the edit-ride flag is true.
            CreateRouteFragment.newEditInstance(ride!!)
        } else {
            CreateRouteFragment.newInstance(isUsedForCreateRide, groupId)
        }

        return fragment
    }

    fun unregisterReceiver() {
        LocalBroadcastManager.getInstance(JOINApplication.instance)
            .unregisterReceiver(forceLogoutReceiver)
    }

    /**
     * Writes the keys restoreState reads, so a recreated screen starts from the same fragment.
     */
    override fun saveState(outState: Bundle) {
        val gson = GsonHelper.buildSerializerGson()
        outState?.putParcelable("gpxURIKey", gpxUri)
        // Written only when set, so a restored groupId stays null rather than taking a default
        // number.
        groupId?.let { outState?.putInt("groupIdKey", it) }
        // Flags are stored as plain booleans, with null saved as false.
        outState?.putBoolean("isUsedForCreateRideKey", isUsedForCreateRide == true)
        outState?.putBoolean("isUsedForEditRideKey", isUsedForEditRide == true)
        outState?.putBoolean("isUsedForEditRouteKey", isUsedForEditRoute == true)
        // Route and ride travel as JSON strings and are skipped when null.
        route?.let { outState?.putString("routeKey", gson.toJson(it)) }
        ride?.let { outState?.putString("rideKey", gson.toJson(it)) }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        gpxUri = try {
            // Any exception while reading the uri leaves it null, so no import is chosen.
            savedInstanceState.getParcelable<Uri>("gpxURIKey")
        } catch (e: Exception) {
            null
        }
        // An absent key gives null, which matches saveState skipping a null group.
        groupId = savedInstanceState.get("groupIdKey") as Int?
        isUsedForCreateRide =
            savedInstanceState.getBoolean("isUsedForCreateRideKey", false)

        isUsedForEditRide =
            savedInstanceState.getBoolean("isUsedForEditRideKey", false)

        isUsedForEditRoute =
            savedInstanceState.getBoolean("isUsedForEditRouteKey", false)

        val gson = GsonHelper.buildDeserializerGson()

        val routeJson = savedInstanceState.getString("routeKey", "")
        // A parse failure leaves the route null, so createFragment skips the route branch.
        route = try {
            gson.fromJson(routeJson, Route::class.java)
        } catch (e: Exception) {
            null
        }

        val rideJson = savedInstanceState.getString("rideKey", "")
        // A parse failure leaves the ride null.
        ride = try {
            gson.fromJson(rideJson, Ride::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
