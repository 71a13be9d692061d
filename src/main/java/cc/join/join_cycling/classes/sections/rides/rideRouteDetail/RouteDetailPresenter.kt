/*
 * Presenter for a route detail screen: it holds one Route, fetches its fresh detail from
 * RoutesDataProvider and tells the view interface what to show. Three local broadcast receivers
 * keep it in step with outside events: a GPX download finishing, a route being edited under a new
 * id, and a bookmark change. The route travels as Gson JSON under "routeKey", both for saved state
 * and for the edit screen's intent. The download and edit receivers are registered on construction
 * and released by unregisterReceivers. The bookmark receiver has its own register and unregister
 * pair.
 */
package cc.join.join_cycling.classes.sections.rides.rideRouteDetail

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.analytics.CreateRideEvents
import cc.join.analytics.CreateRideKeys
import cc.join.analytics.RoutesEvents
import cc.join.analytics.RoutesKeys
import cc.join.analytics.manager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.routeInMap.RouteInMapHelper
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.extensions.getIconRes
import cc.join.join_cycling.classes.extensions.getLabelRes
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.RoutesDataProvider
import cc.join.join_cycling.classes.models.routes.Route
import cc.join.join_cycling.classes.sections.createRide.CreateRouteContainerActivity
import cc.join.join_cycling.classes.sections.profileUser.ProfileFragment
import cc.join.join_cycling.classes.sections.routes.routeDetail.RouteDetailBottomDialog
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * route may be null; every accessor then returns null or a default, and refreshRoute does nothing.
 */
class RouteDetailPresenter(private val view: RouteDetailInterface, private var route: Route?, private var refreshPending: Boolean = false): RestorableInterface {

    /**
     * Set from the value downloadGpx returns. It stays null until a download starts, so finish
     * broadcasts that arrive earlier are ignored.
     */
    private var downloadId: Long? = null

    companion object

    /**
     * Handles "downloadFinishedLB" and acts only when the "downloadID" extra equals the stored id.
     * For example, with a stored 42 a broadcast for 7 is dropped. A success status shows a
     * snackbar and a failure shows an alert. Any matching status, including others, hides the
     * progress indicator.
     */
    private val downloadReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val downloadId = intent.getLongExtra("downloadID", -1)
            if(this@RouteDetailPresenter.downloadId != null && this@RouteDetailPresenter.downloadId == downloadId) {
                val downloadStatus = intent.getIntExtra("downloadStatus", -1)
                if(downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                    view?.showSnackbar(JOINApplication.appContext.getString(R.string.Q), null)
                } else if (downloadStatus == DownloadManager.STATUS_FAILED) {
                    view?.showAlert(JOINApplication.appContext.getString(R.string.A))
                }
                view?.setProgressVisible(false)
            }
        }
    }

    /**
     * Handles "routeEditedLB", which carries the shown route's old id and the id it has after
     * editing.
     */
    private val routeEditedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val oldRouteId = intent?.extras?.getInt("routeId", -1)
            val editedRouteId = intent?.extras?.getInt("routeIdEdited", -1)

            // -1 marks a missing extra
            if ((oldRouteId != null && oldRouteId == -1) || (editedRouteId != null && editedRouteId == -1)) {
                return
            }

            // If route is null, route?.id is null and cannot equal a real old id, so nothing
            // happens. For example, with route id 10 and extras routeId=10 and routeIdEdited=15,
            // the id becomes 15 and route 15 is fetched.
            if (route?.id == oldRouteId) {
                route?.id = editedRouteId!!
                refreshPending = true
                refreshRoute()
            }
        }
    }

    /**
     * Refetches the route when a bookmark change names its id. This receiver is only active
     * between registerBookmarkReceiver and unregisterBookmarkReceiver.
     */
    private val bookmarkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val routeId = intent?.extras?.getInt("routeId", -1)

            if (routeId != null && routeId == -1) {
                return
            }

            if (route?.id == routeId) {
                refreshRoute()
            }
        }
    }

    init {
        // Both receivers use the application context and stay registered until unregisterReceivers
        // is called.
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(downloadReceiver, IntentFilter("downloadFinishedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(routeEditedReceiver, IntentFilter("routeEditedLB"))
    }

    /**
     * Reloads the route detail by id and shows progress while the request runs.
     */
    fun refreshRoute() {
        val routeId = route?.id
        if (routeId != null) {
            view?.setProgressVisible(true)
            RoutesDataProvider().getRouteDetail(routeId, object : OnResponseReceivedListener {
                override fun onResponseReceived(objectReceived: Any?, error: RestError?) {
                    view?.setProgressVisible(false)

                    val routeDetail = objectReceived as? Route
                    // On a failed or non-Route response, already-loaded points are still shown;
                    // only a route without points surfaces the error description.
                    if (routeDetail == null) {
                        if (route?.points != null) {
                            view?.showRouteData()
                        } else {
                            view?.showAlert(error?.description)
                        }
                    } else {
                        // The server response replaces the whole route object, not just some
                        // fields.
                        route = routeDetail
                        view?.showRouteData()

                        view?.setProgressVisible(false)

                        if (refreshPending) {
                            refreshPending = false
                        }
                    }
                }
            })
        }
    }

    /**
     * The share text is a localized string followed by a link. The link's last segment is the
     * Base64 of the id's decimal text; for example, id 42 encodes the bytes of "42".
     */
    fun shareRoute() {
        if (route?.id != null) {
            val remoteUrl = JOINApplication.appContext.getString(R.string.r5)
            val uri = "https://app.example/links/routes/${Base64.encodeToString(route?.id.toString().toByteArray(), Base64.DEFAULT)}"
            val shareBody = "$remoteUrl $uri"

            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            sharingIntent.type = "text/plain"

            // Records the share with its source screen and route id before the chooser opens.
            manager.trackEvent(RoutesEvents.ClickShare,
                    arrayOf(Pair(RoutesKeys.From, "RouteDetail"),
                            Pair(RoutesKeys.RouteId, route?.id!!.toString()))
                            .toMap())


            view?.startActivityIfResolvable(Intent.createChooser(sharingIntent, null))
        }
    }

    fun openProfile() {
        val profileFragment = ProfileFragment.newInstance()
        view?.pushFragment(profileFragment)
    }

    fun openOptions() {
        view?.showDetailDialog()
    }

    /**
     * Acts only for Strava routes with a sourceId, and opens that id's activity page.
     */
    fun openInStrava() {
        if (isStravaRoute()) {
            val url = "https://www.strava.com/activities/${route?.sourceId}"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            view?.startActivityIfResolvable(intent)
        }
    }

    fun drawRouteOnMap(mapHelper: RouteInMapHelper) {
        // A missing route or missing points gives null, which is passed on to the map helper as
        // is.
        val polyLine = route?.points?.toList()
        mapHelper.updateRoute(null, polyLine)
    }

    fun createOptionsDialog(activity: Activity): BottomSheetDialog {
        // Selecting the dialog's content opens the edit screen, then closes the dialog.
        val dialog = RouteDetailBottomDialog(activity)

        dialog.setupContent { view ->
            openEditRoute()
            dialog.dismiss()
        }

        return dialog
    }

    /**
     * Logs a page-load event, then sends the route as JSON under "routeKey". If serialization
     * throws, the extra is null.
     */
    private fun openEditRoute() {
        manager.trackEvent(CreateRideEvents.PageLoad, mapOf(Pair(CreateRideKeys.From, "RouteDetail")))
        val gson = GsonHelper.buildSerializerGson()
        var routeString: String? = null
        try {
            routeString = gson.toJson(route)
        } catch (ex: Exception) {
        }

        val intent = view?.createIntent(CreateRouteContainerActivity::class.java)
        intent?.putExtra("routeKey", routeString)
        if (intent != null) {
            view?.startActivityIfResolvable(intent)
        }
    }

    /**
     * Needs a route id, an active or connecting network (otherwise an alert is shown) and storage
     * permission. Without permission nothing more happens. The returned id is stored so
     * downloadReceiver can match the finish broadcast.
     */
    fun downloadRoute() {
        if (route == null || route?.id == null) return

        val cm = JOINApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        val isConnected: Boolean = activeNetwork?.isConnectedOrConnecting == true
        if (!isConnected) {
            view?.showAlert(JOINApplication.appContext.getString(R.string.B))
            return
        }

        if (view?.checkStoragePermission() == true) {
            view?.setProgressVisible(true)
            val routeId = route?.id
            downloadId = RoutesDataProvider().downloadGpx(routeId!!)
        }
    }

    /**
     * A missing key yields "", which Gson parses to null; a parse error also leaves null. In both
     * cases the current route is overwritten with null.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        val gson = GsonHelper.buildDeserializerGson()
        var restoredRoute: Route? = null
        try {
            restoredRoute = gson.fromJson(savedInstanceState.getString("routeKey", ""), Route::class.java)
        } catch (ex: Exception) {
        }
        route = restoredRoute
    }

    fun dismissBottomPanel() {
        view?.fadeOutBottomPanel()
    }

    /**
     * Uses the same "routeKey" key that restoreState reads and openEditRoute sends.
     */
    override fun saveState(bundle: Bundle) {
        val gson = GsonHelper.buildSerializerGson()
        var routeString: String? = null
        try {
            routeString = gson.toJson(route)
        } catch (ex: Exception) {
        }


        bundle?.putString("routeKey", routeString)
    }

    /**
     * Returns null when there is no route or no bike type.
     */
    fun getBikeIconRes(): Int? {
        return route?.bikeType?.getIconRes()
    }

    fun getBikeLabelRes(): Int? {
        return route?.bikeType?.getLabelRes()
    }

    fun getDistance(): Double? = route?.distance

    fun getElevationGain(): Double? = route?.elevation

    /**
     * A Strava source type without a sourceId does not count, so openInStrava has an id for its
     * link.
     */
    fun isStravaRoute(): Boolean = getSourceType() == RouteSourceType.STRAVA && route?.sourceId != null

    /**
     * Falls back to MANUAL when the route or its source type is missing.
     */
    fun getSourceType(): RouteSourceType = route?.sourceType ?: RouteSourceType.MANUAL

    fun close() {
        view?.popBackStack()
    }

    /**
     * Releases only the receivers registered in init; the bookmark receiver needs
     * unregisterBookmarkReceiver.
     */
    fun unregisterReceivers() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(downloadReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(routeEditedReceiver)
    }

    fun registerBookmarkReceiver() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(bookmarkReceiver, IntentFilter("routeBookmarkChangedLB"))
    }

    fun unregisterBookmarkReceiver() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(bookmarkReceiver)
    }
}
