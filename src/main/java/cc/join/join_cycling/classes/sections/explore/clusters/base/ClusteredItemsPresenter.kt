/*
 * Drives an explore map screen: it tracks the visible map region, asks a subclass to fetch items
 * for it, and draws the answer as clustered markers through a cluster manager built on the first
 * render. refreshClusters compares the camera region with visibleBounds, the region of the last
 * usable response, and fetches only when the camera leaves it. A pendingRequests counter shared by
 * all requests means only the last outstanding reply is drawn. Location handling checks device
 * providers and permission before reading the last known fix, and falls back to defaultLocation at
 * zoom 1. The filter flag and count are kept in a bundle across recreation.
 */
package cc.join.join_cycling.classes.sections.explore.clusters.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.preference.PreferenceManager
import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.AnalyticsManager
import cc.join.join_cycling.classes.managers.PermissionsManager
import cc.join.join_cycling.classes.sections.common.searchLocation.SearchLocationFragment
import cc.join.join_cycling.classes.sections.common.searchLocation.SelectLocationInterface
import cc.join.join_cycling.classes.sections.createRide.CreateRouteContainerActivity
import cc.join.join_cycling.classes.sections.explore.clusters.filters.FilterableInterface
import cc.join.join_cycling.classes.sections.explore.clusters.rides.ClusteredRidesPresenter
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.collections.MarkerManager

/**
 * Subclasses supply the fetch, the marker styling and the click handling. The view and navigation
 * may be null, and every call through a null one is skipped.
 */
abstract class ClusteredItemsPresenter(
    protected val view: ClusteredItemsInterface?,
    protected val navigation: NavigationInterface?
) : FilterableInterface, SelectLocationInterface, RestorableInterface {

    private companion object {
        private val NORTH_AMERICA_LOCATION = LatLng(21.0313318, 20.3939119)
        private val SOUTH_AMERICA_LOCATION = LatLng(-8.8851473, -81.5592131)
    }

    // Both unit systems currently fall back to the same location
    private val defaultLocation: LatLng
        get() {
            return when (FormatUtils.getUnitLabel(UnitType.DISTANCE)) {
                JOINApplication.appContext.getString(R.string.default_distance_unit) -> NORTH_AMERICA_LOCATION
                else -> NORTH_AMERICA_LOCATION
            }
        }

    /**
     * The title resource is chosen by runtime type: a ClusteredRidesPresenter gets the rides
     * title, and any other subclass gets the routes title.
     */
    val title: String get() {
        val resourceId = when (this) {
            is ClusteredRidesPresenter -> R.string.explore_rides_title
            else -> R.string.explore_routes_title
        }

        return JOINApplication.appContext.getString(resourceId)
    }

    val isRidesPresenter get() = this is ClusteredRidesPresenter
    /**
     * Filters are suggested only on the rides screen, and only until the preference flag is true.
     * A missing flag reads as false.
     */
    fun shouldShowFilters(): Boolean {
        return isRidesPresenter && !PreferenceManager.getDefaultSharedPreferences(JOINApplication.appContext)
            .getBoolean("sharedPreferencesIsExploreFiltersConsumed", false)
    }

    /**
     * Created on the first render that finds a map, then reused. Only this class assigns it.
     */
    protected var clusterManager: ClusterManager<ClusterItem>? = null
        private set
    /**
     * Null means nothing is loaded or a reload is due, so the next refreshClusters always fetches.
     */
    protected var visibleBounds: LatLngBounds? = null
    // Only the response of the latest pending request is rendered
    private var pendingRequests = 0
    private var userLocation: LatLng? = null
    private var filtersCount: Int? = null
    protected var filtersActive = false
    private val locationClient = LocationServices.getFusedLocationProviderClient(JOINApplication.appContext)

    protected abstract fun fetchItems(bounds: LatLngBounds, listener: OnResponseReceivedListener)
    protected abstract fun onClusterItemSelected(item: ClusterItem?)
    protected abstract fun onClusterSelected(cluster: Cluster<ClusterItem>?)
    protected abstract fun configureClusterMarker(cluster: Cluster<ClusterItem>?, options: MarkerOptions?)
    protected abstract fun configureItemMarker(item: ClusterItem?, options: MarkerOptions?)
    abstract fun applyFilters(filters: Bundle?)
    abstract fun openFilters()

    open fun release() {
    }

    open fun configureAdditionalMapComponents(googleMap: GoogleMap?) {
    }

    open fun refreshClusters() {
        // Lets the cluster manager re-cluster for the new camera before deciding whether new data
        // is needed.
        clusterManager?.onCameraIdle()
        val bounds = view?.getMap()?.projection?.visibleRegion?.latLngBounds

        // A fetch is sent when either corner of the camera region lies outside the loaded region.
        // For example, if the loaded latitudes are 40..50 and the camera pans to 45..55, the
        // northeast corner at 55 is outside, so the new region is fetched. Zooming in within
        // 40..50 fetches nothing.
        val containsSw = bounds != null && visibleBounds?.contains(bounds.southwest) == true
        val containsNe = bounds != null && visibleBounds?.contains(bounds.northeast) == true

        if (bounds != null && (!containsSw || !containsNe)) {
            this.requestItems(bounds)
        }
    }

    fun handleProvidersChanged(intent: Intent) {
        // Only provider-change broadcasts are acted on; other actions and a null action are
        // ignored.
        intent.action?.let { action ->
            if (Regex("android.location.PROVIDERS_CHANGED").containsMatchIn(action)) {
                updateLocationState()
            }
        }
    }

    private fun updateLocationState() {
        val isLocationActivated = isLocationEnabled()
        view?.setMapControlsVisible(isLocationActivated)
    }

    fun refreshLocationState() {
        // With permission and no cached fix, a fix is read, which also moves the camera. With a
        // cached fix, only the controls are updated. Without permission, the camera animates to
        // the default point.
        if (hasLocationPermission()) {
            if (this.userLocation == null) {
                hydrateUserLocation()
            } else {
                updateLocationState()
            }
        } else {
            view?.setMapControlsVisible(false)
            view?.moveCamera(defaultLocation, 1f, true)
        }
    }

    fun refreshLocation() {
        hydrateUserLocation()
    }

    fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", JOINApplication.appContext.packageName, null)
        intent.data = uri
        navigation?.startActivityIfResolvable(intent)
    }

    private fun requestItems(bounds: LatLngBounds) {
        // The counter rises before each fetch and falls in every callback, failed ones included.
        // For example, after two quick pans the first reply drops it from 2 to 1 and is discarded,
        // and the second drops it to 0 and is used.
        pendingRequests += 1
        fetchItems(bounds, object : OnResponseReceivedListener {
            override fun onResponseReceived(model: Any?, error: RestError?) {
                pendingRequests -= 1
                if (pendingRequests > 0) return
                // Errors and models that are not a ClusterItem array leave visibleBounds
                // unchanged, so the next refresh asks for the region again.
                if (error != null) return
                val items = model as? Array<ClusterItem> ?: return
                this@ClusteredItemsPresenter.renderClusters(items.toList())
                this@ClusteredItemsPresenter.visibleBounds = bounds
            }
        })
    }

    @SuppressLint("MissingPermission")
    private fun hydrateUserLocation() {
        // Provider state is checked first: with location off, the controls are hidden even when
        // permission is granted.
        if (!isLocationEnabled()) {
            view?.setMapControlsVisible(false)
            view?.moveCamera(defaultLocation, 1f, false)

            return
        }

        view?.setMapControlsVisible(true)

        if (!hasLocationPermission()) {
            view?.moveCamera(defaultLocation, 1f, false)

            return
        }

        // A null last location leaves the camera in place and userLocation null, so the next
        // refreshLocationState tries again.
        locationClient.lastLocation.addOnSuccessListener { location ->
            if (location != null) {
                userLocation = LatLng(location.latitude, location.longitude)
                this.view?.moveCamera(userLocation!!, 9f, false)
            }
        }
    }

    private fun isLocationEnabled(): Boolean {
        val locationManager = JOINApplication.appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        return gpsEnabled || networkEnabled
    }

    private fun hasLocationPermission(): Boolean {
        // Without a view or fragment to check against, permission counts as missing.
        val fragment = view?.getFragment() ?: return false

        return PermissionsManager.checkLocationPermission(fragment, false)
    }

    private fun renderClusters(items: List<ClusterItem>) {
        val map = view?.getMap() ?: return

        if (clusterManager == null) {
            // Assigned before the renderer is built, because ClusterRenderer passes clusterManager
            // to its superclass constructor.
            clusterManager = ClusterManager(JOINApplication.appContext, map, MarkerManager(map))
            clusterManager?.setRenderer(ClusterRenderer())

            // Map marker clicks go to the cluster manager, which routes them to the two listeners
            // below. Returning true marks each click as handled.
            map.setOnMarkerClickListener(clusterManager)

            clusterManager?.setOnClusterClickListener { cluster ->
                onClusterSelected(cluster)
                true
            }

            clusterManager?.setOnClusterItemClickListener { item ->
                onClusterItemSelected(item)
                true
            }

        }

        // Items are replaced rather than merged, so markers outside the new region disappear.
        clusterManager?.clearItems()
        clusterManager?.addItems(items)
        clusterManager?.cluster()
    }

    private inner class ClusterRenderer : DefaultClusterRenderer<ClusterItem>(JOINApplication.appContext, view?.getMap(), clusterManager) {
        override fun onBeforeClusterItemRendered(item: ClusterItem, markerOptions: MarkerOptions) {
            // The anchor is centred before the subclass hook runs, so a subclass can still change
            // it.
            markerOptions.anchor(0.5f, 0.5f)
            configureItemMarker(item, markerOptions)
        }

        override fun onBeforeClusterRendered(cluster: Cluster<ClusterItem>, markerOptions: MarkerOptions) {
            markerOptions.anchor(0.5f, 0.5f)
            configureClusterMarker(cluster, markerOptions)
        }

        @SuppressLint("PotentialBehaviorOverride")
        override fun shouldRenderAsCluster(cluster: Cluster<ClusterItem>): Boolean {
            // Two or more items are drawn as one cluster marker; a single item gets its own
            // marker.
            return cluster.items.size > 1
        }
    }

    override fun onFiltersApplied(filters: Bundle?, filterCount: Int?) {
        applyFilters(filters)

        this.filtersCount = filterCount
        // Clearing the loaded region makes the next refreshClusters fetch with the new filters
        // even if the camera has not moved.
        this.visibleBounds = null
    }

    override fun onLocationSelected(address: String, locationName: String, latLng: LatLng) {
        // A picked search result animates the camera to zoom 9, the same zoom used for the user's
        // own position.
        view?.moveCamera(latLng, 9f, true)
    }

    fun moveToDefaultLocation() {
        view?.moveCamera(defaultLocation, 1f, true)
    }

    override fun restoreState(savedInstanceState: Bundle) {
        this.filtersActive = savedInstanceState.getBoolean("areFiltersActive", false)
        // Becomes null only if the read throws; a missing key gives getInt's default of 0.
        this.filtersCount = try {
            savedInstanceState.getInt("numFiltersActive")
        } catch (ex: Exception) {
            null
        }
    }

    override fun saveState(savedInstanceState: Bundle) {
        savedInstanceState?.putBoolean("areFiltersActive", this.filtersActive)
        this.filtersCount?.let {
            savedInstanceState?.putInt("numFiltersActive", it)
        }
    }

    fun openCreateRide() {
        // The analytics event is tracked only for rides, while the intent flag tells the create
        // screen which mode to open in.
        if (this is ClusteredRidesPresenter) {
            AnalyticsManager.trackEvent("JOIN_CREATERIDE_PAGELOAD",  mapOf("from" to "Explore"))
        }

        view?.createIntent(CreateRouteContainerActivity::class.java)?.also { intent ->
            intent.putExtra("isUsedForCreateRideKey", isRidesPresenter)
            view?.startActivityIfResolvable(intent)
        }
    }

    fun openSearchLocation() {
        AnalyticsManager.trackEvent("JOIN_SEARCHLOCATION_PAGELOAD", mapOf("from" to  (if (this is ClusteredRidesPresenter) "ExploreRides" else "ExploreRoutes")))

        // This presenter is passed as the SelectLocationInterface, so a picked place comes back
        // through onLocationSelected.
        val fragment = SearchLocationFragment.newInstance(this)

        navigation?.pushFragment(fragment)
    }

    fun updateFilterUi() {
        // Re-fetches the last loaded region, if there is one, then shows the active flag and the
        // count; an unknown count is passed on as null.
        reloadVisibleClusters()

        val filtersCount = filtersCount?.toString()

        view?.setStatusText(filtersActive, filtersCount)
    }

    protected fun reloadVisibleClusters() {
        visibleBounds?.let {
            this.requestItems(it)
        }
    }

    fun dismissOverlay() {
        view?.fadeOutOverlay()
    }
}
