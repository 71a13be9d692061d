/*
 * Holds the ride shown on the settings screen and carries out its actions: deleting it through
 * RidesDataProvider, opening the edit and data screens, and going back. On construction it
 * registers local broadcast receivers that refresh the ride or close the screen when another part
 * of the app reports a change to the same ride id, so unregisterReceivers has to be called once
 * the presenter is no longer needed. The ride is saved to and restored from a Bundle as a JSON
 * string under the key "ride".
 */
package cc.join.join_cycling.classes.sections.rides.rideSettings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.RidesDataProvider
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.sections.createRide.CreateRouteContainerActivity
import cc.join.join_cycling.classes.sections.createRide.createRideData.CreateRideDataFragment

import org.json.JSONException

class RideSettingsPresenter(
    private val fragment: RideSettingsFragment?,
    private var ride: Ride? = null
) : RestorableInterface {

    /**
     * True from the start of a delete request until its response arrives; isLoading reads it to
     * refuse back presses.
     */
    private var loading = false

    // Reloads the current ride when a broadcast refers to it
    private val reloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra or missing extras bundle becomes -1, and the next check ignores it.
            val rideId = intent.extras?.getInt("rideId", -1) ?: -1
            if (rideId != -1 && ride?.id == rideId) {
                RidesDataProvider().getRideDetail(rideId, object : OnResponseReceivedListener {
                    override fun onResponseReceived(obj: Any?, error: RestError?) {
                        val updatedRide = obj as? Ride
                        if (updatedRide != null) {
                            // Only a successful response replaces the ride; on an error the
                            // previous ride is kept.
                            ride = updatedRide
                        }
                    }
                })
            }
        }
    }

    /**
     * Registered for both the left and the deleted actions; it pops to the root only when the
     * broadcast names the current ride.
     */
    private val closeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val rideId = intent.extras?.getInt("rideId", -1) ?: -1
            if (rideId != -1 && ride?.id == rideId) {
                fragment?.popToRoot()
            }
        }
    }

    /**
     * Edits reload the ride; leaving or deleting it closes the screen. Each action needs its own registration.
     */
    init {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
            closeReceiver,
            IntentFilter("rideLeftLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
            reloadReceiver,
            IntentFilter("rideEditedLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
            closeReceiver,
            IntentFilter("rideDeletedLB")
        )
    }

    fun deleteRide() {
        // Without a ride nothing is deleted, and the loading state is never entered.
        val rideId = ride?.id ?: return
        fragment?.setLoading(true)
        loading = true
        RidesDataProvider().deleteRide(rideId, object : OnResponseReceivedListener {
            override fun onResponseReceived(obj: Any?, error: RestError?) {
                // Loading is cleared before either outcome, so after an error the screen can be
                // used again.
                loading = false
                fragment?.setLoading(false)
                if (error != null) {
                    fragment?.showError(error.description)
                    return
                }
                // This intent has no rideId extra, so the close receiver in this presenter reads
                // -1 and ignores it.
                val intent = Intent("rideDeletedLB")
                LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
                fragment?.popTwice()
            }
        })
    }

    fun goBack() {
        fragment?.popBackStack()
    }

    fun isLoading() = loading

    fun unregisterReceivers() {
        // closeReceiver was registered for two actions; one unregister call removes it from both
        // filters.
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(reloadReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(closeReceiver)
    }

    fun openRideData() {
        val currentRide = ride ?: return
        fragment?.pushFragment(CreateRideDataFragment.newEditInstance(currentRide))
    }

    /**
     * Passes the ride to the route container activity as serialized JSON, with the edit flag set.
     * If serialization throws, the activity still starts, but the ride extra is null.
     */
    fun openEditRide() {
        val currentRide = ride ?: return
        val gson = GsonHelper.buildSerializerGson()
        var rideStr: String? = null
        try {
            rideStr = gson.toJson(currentRide)
        } catch (e: Exception) {}
        val intent = fragment?.createIntent(CreateRouteContainerActivity::class.java)
        intent?.putExtra("rideKey", rideStr)
        intent?.putExtra("isUsedForEditRideKey", true)
        if (intent != null) {
            fragment?.startActivityIfResolvable(intent)
        }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // A missing key gives an empty string, which Gson turns into null. The presenter then has
        // no ride, and every action that needs one returns early.
        val rideStr = savedInstanceState.getString("ride", "")
        val gson = GsonHelper.buildDeserializerGson()
        var savedRide: Ride? = null
        try {
            savedRide = gson.fromJson(rideStr, Ride::class.java)
        } catch (e: JSONException) {}
        ride = savedRide
    }

    /**
     * Written under the same key that restoreState reads; if serialization throws, null is stored.
     */
    override fun saveState(outState: Bundle) {
        val gson = GsonHelper.buildSerializerGson()
        var rideString: String? = null
        try {
            rideString = gson.toJson(ride)
        } catch (e: Exception) {}
        outState?.putString("ride", rideString)
    }

    companion object
}
