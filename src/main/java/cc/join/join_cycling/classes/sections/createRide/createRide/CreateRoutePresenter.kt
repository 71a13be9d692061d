/*
 * Coordinates the route-creation screen. It keeps the selected RoutesType and forwards map,
 * marker, polyline and button events to one of three mode presenters. When a mode submits a ride
 * or a route, it pushes the next screen. When usedForRide is false, picker indexes shift by one so
 * NO_ROUTE is hidden, and modeCount always leaves out the last entry, EDIT_ROUTE. The one-time
 * hints persist as flags in the default shared preferences, while the lock and hint-dismissal
 * flags live only in memory; saveState and restoreState share one Bundle with every mode
 * presenter.
 */
package cc.join.join_cycling.classes.sections.createRide.createRide

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle

import androidx.core.content.edit
import androidx.preference.PreferenceManager

import cc.join.BikeType
import cc.join.analytics.CreateRideEvents
import cc.join.analytics.RoutesEvents
import cc.join.analytics.SearchLocationEvents
import cc.join.analytics.SearchLocationKeys
import cc.join.analytics.manager
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.PermissionsManager
import cc.join.join_cycling.classes.models.groups.Group
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.models.routes.Route
import cc.join.join_cycling.classes.sections.createRide.createRide.subpresenters.CustomRouteModePresenter
import cc.join.join_cycling.classes.sections.createRide.createRide.subpresenters.ImportRouteModePresenter
import cc.join.join_cycling.classes.sections.createRide.createRide.subpresenters.NoRouteModePresenter
import cc.join.join_cycling.classes.sections.createRide.createRide.subpresenters.RouteModePresenter
import cc.join.join_cycling.classes.sections.createRide.createRideData.CreateRideDataFragment
import cc.join.join_cycling.classes.sections.createRide.overview.CreateRouteOverviewFragment

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline

/**
 * The class is open so a subclass can change the mode logic, and hasRoute is true only for an
 * EditRoutePresenter instance. Any route or gpxUri given here is imported by loadInitialRoute. Any
 * groupId given here is attached to every ride passed to submitRide.
 */
open class CreateRoutePresenter(
    mInterface: CreateRouteInterface,
    private var route: Route? = null,
    private var gpxUri: Uri? = null,
    usedForRide: Boolean? = false,
    private var groupId: Int? = null
): RestorableInterface, RouteModeInterface {

    /**
     * This is the same view object the three mode presenters receive below, so all of them draw on
     * one map and one set of panels.
     */
    protected val interfaceView: CreateRouteInterface = mInterface

    /**
     * restoreState always replaces this with a non-null Boolean read from the Bundle.
     */
    var usedForRide: Boolean? = usedForRide
        private set

    /**
     * When this is true, startLocationServices leaves the camera alone so the route being loaded
     * decides what is shown.
     */
    open fun hasRouteData(): Boolean = route != null || gpxUri != null

    /**
     * This decides which mode presenter getActivePresenter returns. It is saved in the Bundle by
     * its ordinal.
     */
    var routesType: RoutesType = RoutesType.CUSTOM_ROUTE
        protected set
    /**
     * A null value is allowed here, but getBikeType falls back to ROADBIKE for it.
     */
    private var selectedBikeType: BikeType? = BikeType.ROADBIKE

    private val locationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(JOINApplication.appContext)

    /**
     * All three mode presenters are built up front and kept, so switching modes does not discard a
     * mode's state. This one is a protected var so a subclass can replace it.
     */
    protected var noRoutePresenter = NoRouteModePresenter(mInterface, this)
    private val customRoutePresenter = CustomRouteModePresenter(mInterface, this)
    private val importRoutePresenter = ImportRouteModePresenter(mInterface, this)

    /**
     * Set only by onLockRoute and never saved in the Bundle, so a recreated screen starts
     * unlocked.
     */
    private var routeLocked: Boolean = false
    private var undoHintDismissed: Boolean = false

    /**
     * Set in restoreState from the presence of the "segments" or "meetingPoint" keys. When true,
     * it stops startLocationServices from moving the camera over restored work.
     */
    private var hasSavedSegments = false

    /**
     * Both flags default to false, so the hints show until the user performs the action once.
     */
    private fun isTapAndHoldConsumed(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(JOINApplication.appContext)
            .getBoolean("sharedPreferencesTapAndHoldConsumed", false)
    }
    private fun isUndoStepConsumed(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(JOINApplication.appContext)
            .getBoolean("sharedPreferencesUndoStepRouteConsumed", false)
    }
    /**
     * Only checks whether a provider is switched on, not whether the app has location permission.
     */
    private fun isLocationEnabled(): Boolean {
        val mLlm = JOINApplication.appContext
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val isGPSEnabled = mLlm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val isNetworkEnabled = mLlm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return isGPSEnabled || isNetworkEnabled
    }

    /**
     * The KTX edit block applies asynchronously, so a read straight after may still see the old
     * value.
     */
    private fun setTapAndHoldConsumed(consumed: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(JOINApplication.appContext).edit {
            putBoolean("sharedPreferencesTapAndHoldConsumed", consumed)
        }
    }
    private fun setUndoStepConsumed(consumed: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(JOINApplication.appContext).edit {
            putBoolean("sharedPreferencesUndoStepRouteConsumed", consumed)
        }
    }

    // True while the tap-and-hold hint has not been consumed and the active presenter is ready
    fun shouldShowBottomPanel(): Boolean {
        // Locking the route hides the panel just as consuming the hint does. NO_ROUTE or a route
        // that is not ready also keeps it hidden.
        val isTapAndHoldConsumed = isTapAndHoldConsumed() || routeLocked
        return !isTapAndHoldConsumed &&
            getActivePresenter() !is NoRouteModePresenter &&
            getActivePresenter()?.isRouteReady() == true
    }
    /**
     * Undo stays offered only until the reset is used once (persisted) or the hint is dismissed in
     * this session.
     */
    fun canShowUndo(): Boolean {
        return !isUndoStepConsumed() && !undoHintDismissed
    }
    open fun onModeSelected(index: Int) {
        val incrementor = if (usedForRide == false) 1 else 0
        // With usedForRide false, index 0 maps to CUSTOM_ROUTE and index 1 to IMPORT_ROUTE. For a
        // ride, index 0 is NO_ROUTE.
        val type = RoutesType.entries[index + incrementor]
        interfaceView?.refreshBottomPanel()
        when (type) {
            RoutesType.NO_ROUTE -> {
                interfaceView?.setNoRouteSelected(true)
                interfaceView?.setActionsVisible(true)
                interfaceView?.setModeLabel(getName())
            }
            RoutesType.CUSTOM_ROUTE -> {
                interfaceView?.setCustomRouteSelected(true)
                interfaceView?.setActionsVisible(true)
                interfaceView?.setModeLabel(JOINApplication.appContext.getString(R.string.L0))
            }
            RoutesType.IMPORT_ROUTE -> {
                interfaceView?.setImportRouteSelected(true)
                // Import mode hides the actions, unlike the other two modes.
                interfaceView?.setActionsVisible(false)
                interfaceView?.setModeLabel(JOINApplication.appContext.getString(R.string.L0))
            }
            else -> {

            }
        }
        routesType = type
    }

    /**
     * These handlers forward to whichever presenter getActivePresenter returns, and do nothing
     * when it is null.
     */
    fun onMapClicked(coordinate: LatLng) {
        getActivePresenter()?.onMapClick(coordinate)
    }

    fun onMarkerDrag(marker: Marker) {
        getActivePresenter()?.onMarkerDragEnd(marker)
    }

    fun onMarkerClick(marker: Marker) {
        getActivePresenter()?.onMarkerClick(marker)
    }

    /**
     * Stores the hint as consumed for good, then refreshes so shouldShowBottomPanel can hide the
     * panel.
     */
    fun onMarkerTapAndHold(marker: Marker) {
        getActivePresenter()?.onMarkerDragStart(marker)

        manager.trackEvent(RoutesEvents.TapAndHold)
        setTapAndHoldConsumed(true)
        interfaceView?.refreshBottomPanel()
    }

    fun onPolylineTapped(polyline: Polyline, latLng: LatLng?) {
        getActivePresenter()?.onPolylineClick(polyline, latLng)
    }

    fun onStepBack() {
        getActivePresenter()?.goBack()
        interfaceView?.refreshBottomPanel()
    }
    fun onUndoClicked() {
        getActivePresenter()?.undo()
        interfaceView?.refreshBottomPanel()
    }

    /**
     * Marks the undo step as consumed in preferences before undoing, so canShowUndo is false from
     * then on.
     */
    fun onRouteReset() {
        setUndoStepConsumed(true)
        interfaceView?.setUndoHintVisible(false)
        getActivePresenter()?.undo()
        interfaceView?.refreshBottomPanel()
    }
    fun onRouteModeConfirm() {
        getActivePresenter()?.goNext()
    }

    fun onLockRoute() {
        routeLocked = true
        interfaceView?.setBottomPanelVisible(false)
    }

    fun onUndoHintDismissed() {
        undoHintDismissed = true
        interfaceView?.setUndoHintVisible(false)
    }

    /**
     * EDIT_ROUTE has no presenter here, so events in that mode are dropped unless a subclass
     * overrides this.
     */
    protected open fun getActivePresenter(): RouteModePresenter? {
        return when (routesType) {
            RoutesType.IMPORT_ROUTE -> importRoutePresenter
            RoutesType.CUSTOM_ROUTE -> customRoutePresenter
            RoutesType.NO_ROUTE     -> noRoutePresenter
            else -> null
        }
    }

    fun onImportFileRequested() {
        importRoutePresenter.openFilePicker()
    }
    fun onImportStravaRequested() {
        importRoutePresenter.connectStrava()
    }
    /**
     * Results are forwarded to the import presenter whatever the current mode is.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        importRoutePresenter.onActivityResult(requestCode, resultCode, data)
    }
    /**
     * Retry has an effect only in import mode, where it reopens the Strava route list.
     */
    fun onImportRetry() {
        when (routesType) {
            RoutesType.IMPORT_ROUTE -> importRoutePresenter.openStravaRoutes()
            else -> {}
        }
    }

    /**
     * Entry order matters. Ordinals are stored in the Bundle and are offset by the picker index,
     * so reordering breaks saved state and the index mapping. Each label is resolved once, when
     * the enum is first loaded.
     */
    enum class RoutesType {
        NO_ROUTE {
            private val mLabel = JOINApplication.appContext.getString(R.string.F1)
            override fun getLabel(): String = mLabel
        },
        CUSTOM_ROUTE {
            private val mLabel = JOINApplication.appContext.getString(R.string.C1)
            override fun getLabel(): String = mLabel
        },
        IMPORT_ROUTE {
            private val mLabel = JOINApplication.appContext.getString(R.string.E1)
            override fun getLabel(): String = mLabel
        },
        EDIT_ROUTE {
            private val mLabel = JOINApplication.appContext.getString(R.string.D1)
            override fun getLabel(): String = mLabel
        }
        ;

        abstract fun getLabel(): String
    }

    /**
     * An absent "selectedMode" key restores CUSTOM_ROUTE. Any exception while parsing gpxUri or
     * route leaves that field null.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        routesType = RoutesType.entries.get(savedInstanceState.getInt("selectedMode", RoutesType.CUSTOM_ROUTE.ordinal))
        gpxUri = try { Uri.parse(savedInstanceState.getString("gpxUri")) } catch (e: Exception) { null }
        usedForRide = savedInstanceState.getBoolean("isUsedForRide", false)
        // A containsKey check is needed because getInt would return 0 for a missing key.
        groupId = if (savedInstanceState.containsKey("groupId")) savedInstanceState.getInt("groupId") else null
        val gsonDeserializer = GsonHelper.buildDeserializerGson()
        route = try { gsonDeserializer.fromJson(savedInstanceState.getString("route"), Route::class.java) } catch (e: Exception) { null }

        noRoutePresenter.restoreState(savedInstanceState)
        customRoutePresenter.restoreState(savedInstanceState)
        importRoutePresenter.restoreState(savedInstanceState)

        hasSavedSegments = savedInstanceState.containsKey("segments") || savedInstanceState.containsKey("meetingPoint")
    }
    /**
     * Null fields are skipped, so restoreState sees missing keys rather than empty values.
     */
    override fun saveState(outState: Bundle) {
        outState?.putInt("selectedMode", routesType.ordinal)
        gpxUri?.let { if (outState != null) { outState.putString("gpxUri", it.toString()) } }
        usedForRide?.let { if (outState != null) { outState.putBoolean("isUsedForRide", it) } }
        groupId?.let { if (outState != null) { outState.putInt("groupId", it) } }

        val gsonSerializer = GsonHelper.buildSerializerGson()
        var routeString: String? = null
        // Any serialization failure is swallowed, and then no "route" key is written.
        try { routeString = gsonSerializer.toJson(route, Route::class.java) } catch (e: Exception) {}
        routeString?.let { if (outState != null) { outState.putString("route", it) } }

        noRoutePresenter.saveState(outState)
        customRoutePresenter.saveState(outState)
        importRoutePresenter.saveState(outState)
    }

    fun onClose() {
        interfaceView?.finishHostActivity()
    }

    /**
     * The map has its size: the active mode sets its panel up and draws what it restored.
     */
    fun onMapLayoutReady() {
        getActivePresenter()?.onResume()
    }

    fun refreshLocationEnabled() {
        interfaceView?.setLocationEnabled(isLocationEnabled())
    }

    /**
     * With the mode picker showing, nothing has been built yet, so the screen closes without
     * asking.
     */
    fun onBackRequested() {
        if (interfaceView?.isModePickerVisible() == true) {
            interfaceView.finishHostActivity()
        } else {
            interfaceView?.confirmExit()
        }
    }

    fun onSearchRequested() {
        // Tags the search analytics event with the flow the user came from.
        manager.trackEvent(SearchLocationEvents.PageLoad, mapOf(SearchLocationKeys.From to if (isForRide()) "CreateRideFlow" else "CreateRouteFlow"))
        getActivePresenter()?.openSearch()
    }

    /**
     * A route object takes precedence over a GPX uri, and either one switches to import mode. With
     * neither, the mode stays as it is.
     */
    open fun loadInitialRoute() {
        val route = route
        if (route != null) {
            routesType = RoutesType.IMPORT_ROUTE
            importRoutePresenter.importRoute(route)
            return
        }
        val uri = gpxUri
        if (uri != null) {
            routesType = RoutesType.IMPORT_ROUTE
            importRoutePresenter.importGpx(uri)
        }
    }

    /**
     * The ride gets an organizer Group that carries only the id.
     */
    override fun submitRide(ride: Ride) {
        groupId?.let { id ->
            ride.groupOrganizer = Group().also {
                it.id = id
            }
        }
        interfaceView?.pushFragment(CreateRideDataFragment.newCreateInstance(ride))
    }

    override fun submitRoute(route: Route) {
        val fragment = CreateRouteOverviewFragment.newInstance(route)
        interfaceView?.pushFragment(fragment)
    }

    /**
     * With four entries, a ride gives 4 - 1 - 0 = 3 modes. A plain route gives 4 - 1 - 1 = 2,
     * namely CUSTOM_ROUTE and IMPORT_ROUTE.
     */
    open val modeCount: Int
        get() {
            val incrementor = if (usedForRide == false) 1 else 0
            return RoutesType.entries.size - 1 - incrementor
        }

    fun getModeTitle(index: Int): String {
        // Index 0 is NO_ROUTE only when isForRide() is true; otherwise titles start at
        // CUSTOM_ROUTE.
        val incrementor = if (isForRide() == false) 1 else 0
        return RoutesType.entries[index + incrementor].getLabel()
    }

    open fun getScreenTitle(): String {
        return JOINApplication.appContext.getString(
            if (isForRide()) R.string.B1 else R.string.I1
        )
    }

    /**
     * This is the inverse of onModeSelected's mapping. For example, CUSTOM_ROUTE (ordinal 1) is
     * index 0 when usedForRide is false.
     */
    fun getModeIndex(): Int {
        val incrementor = if (usedForRide == false) 1 else 0
        return routesType.ordinal - incrementor
    }

    override fun close() {
        manager.trackEvent(CreateRideEvents.ClickClose)
        interfaceView?.finishHostActivity()
    }

    override fun getName(): String {
        return JOINApplication.appContext.getString(R.string.L0)
    }

    override fun getBikeType(): BikeType {
        return selectedBikeType ?: BikeType.ROADBIKE
    }
    fun getSelectedBikeType(): BikeType? = selectedBikeType

    fun setBikeType(type: BikeType?) {
        selectedBikeType = type
    }

    override fun isForRide(): Boolean {
        return usedForRide == true
    }

    override fun hasRoute(): Boolean = this is EditRoutePresenter

    /**
     * The camera is moved only for a fresh screen with permission granted. A null last location
     * leaves the map where it is.
     */
    open fun startLocationServices() {
        interfaceView?.setLocationEnabled(isLocationEnabled())
        val hasPermission = hasLocationPermission()
        if(!hasSavedSegments && !hasRouteData() && hasPermission) {
            locationClient.lastLocation
                .addOnSuccessListener { location ->
                    location?.let {
                        interfaceView?.moveCamera(LatLng(it.latitude, it.longitude), 11f, false)
                    }
                }.addOnFailureListener { e ->
                    // Fall back to a fixed default map position
                    interfaceView?.moveCamera(LatLng(52.353575008268514, 4.915789403021336), 11f, false)
            }
        }
    }

    /**
     * Without a fragment, permission is reported as missing.
     */
    private fun hasLocationPermission(): Boolean {
        val fragment = interfaceView?.getFragment() ?: return false
        return PermissionsManager.checkLocationPermission(fragment, false)
    }

    companion object
}
