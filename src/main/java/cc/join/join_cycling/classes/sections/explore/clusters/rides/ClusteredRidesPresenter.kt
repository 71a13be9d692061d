/*
 * Drives a map of clustered rides on top of ClusteredItemsPresenter, supplying the fetch, the
 * marker icons, the tap handling and the filter state. Four optional filters (a distance range,
 * bike type and experience type) are passed to RidesDataProvider on every fetchItems call. They
 * are set by applyFilters, handed to ExploreFiltersFragment through buildFilterBundle when
 * openFilters runs, and kept across recreation by saveState and restoreState under different keys.
 * Construction registers one receiver for seven local broadcast actions, and that receiver reloads
 * the visible clusters; release unregisters it from all of them. Tapping a ride opens its detail
 * screen, while tapping a cluster of rides opens a list of their ids.
 */
package cc.join.join_cycling.classes.sections.explore.clusters.rides

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager

import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.BikeType
import cc.join.join_cycling.classes.enums.ExperienceType
import cc.join.join_cycling.classes.managers.AnalyticsManager
import cc.join.join_cycling.classes.managers.dataProviders.RidesDataProvider
import cc.join.join_cycling.classes.models.rides.RideClusterizable
import cc.join.join_cycling.classes.sections.explore.clusters.base.ClusteredItemsInterface
import cc.join.join_cycling.classes.sections.explore.clusters.base.ClusteredItemsPresenter
import cc.join.join_cycling.classes.sections.explore.clusters.filters.ExploreFiltersFragment
import cc.join.join_cycling.classes.sections.explore.clusters.filters.FilterType
import cc.join.join_cycling.classes.sections.rides.rideDetail.RideDetailFragment
import cc.join.join_cycling.classes.sections.rides.ridesListContainer.RidesListContainerFragment
import cc.join.join_cycling.classes.utils.BitmapUtils
import cc.join.join_cycling.classes.views.customMarkers.ClusterizableRideView

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem

class ClusteredRidesPresenter(view: ClusteredItemsInterface?, navigation: NavigationInterface?)
    :
    ClusteredItemsPresenter(view, navigation) {

    /**
     * These are the filter values, and null means the filter is unset; in applyFilters, any
     * non-null one makes filtersActive true.
     */
    private var minDistance: Double? = null
    private var maxDistance: Double? = null
    private var bikeType: BikeType? = null
    private var experienceType: ExperienceType? = null

    companion object

    /**
     * Renders a ClusterizableRideView showing the count into a bitmap for the marker icon,
     * building a new view and bitmap from the application context on every call.
     */
    private fun createClusterIcon(numberOfItems: Int): BitmapDescriptor {
        val context = JOINApplication.appContext
        val markerView = ClusterizableRideView(context)
        markerView.setClusterCount(numberOfItems)
        return BitmapDescriptorFactory.fromBitmap(BitmapUtils.createBitmapFromView(markerView))
    }

    // Reloads the visible clusters whenever rides or followings change
    private val rideChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            reloadVisibleClusters()
        }
    }

    /**
     * Packs the current filters for ExploreFiltersFragment under the same keys that applyFilters
     * reads back, so a selection survives the round trip. Unset filters are left out rather than
     * stored, and enums travel as ordinals, so the third BikeType entry is stored as 2.
     */
    private fun buildFilterBundle() : Bundle {
        val filtersBundle = Bundle()
        minDistance?.let {
            filtersBundle.putDouble("selectedMinDistanceKey", it)
        }
        maxDistance?.let {
            filtersBundle.putDouble("selectedMaxDistanceKey", it)
        }
        bikeType?.let {
           filtersBundle.putInt(
                "selectedBikeKey",
                it.ordinal
            )
        }
        experienceType?.let {
            filtersBundle.putInt(
                "selectedExperienceKey",
                it.ordinal
            )
        }
        // The filter type is written even when no filter is set.
        filtersBundle.putInt(
            "filterTypeKey",
            FilterType.RIDES.ordinal
        )

        return filtersBundle
    }

    /**
     * The same receiver object is registered once per action, and the single unregisterReceiver
     * call in release removes it for all seven.
     */
    init {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(rideChangeReceiver, IntentFilter("followingUpdatedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(rideChangeReceiver, IntentFilter("rideCreatedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(rideChangeReceiver, IntentFilter("rideJoinedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(rideChangeReceiver, IntentFilter("rideDeletedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(rideChangeReceiver, IntentFilter("rideLeftLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(rideChangeReceiver, IntentFilter("rideEditedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(rideChangeReceiver, IntentFilter("ridePushLB"))
    }

    override fun release() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(rideChangeReceiver)
    }

    override fun onClusterItemSelected(item: ClusterItem?) {
        if (item is RideClusterizable) {
            val ride = item

            // A ride with no position is logged as 0, 0.
            val analyticsParams = mapOf<String, String>("from" to "Map", "location" to "${ride.position?.latitude ?: 0}, ${ride.position?.longitude ?: 0}")

            AnalyticsManager.trackEvent("JOIN_RIDES_CLICK_Ride", analyticsParams)

            val fragment = RideDetailFragment.newInstance(item)
            this.navigation?.pushFragment(fragment)
        }
    }

    override fun onClusterSelected(cluster: Cluster<ClusterItem>?) {
        if (cluster == null) {
            return
        }

        val analyticsParams = mapOf<String, String>("location" to "${cluster.position.latitude}, ${cluster.position.longitude}", "numRides" to "${cluster.items.size}")

        AnalyticsManager.trackEvent("JOIN_RIDES_CLICK_Cluster", analyticsParams)

        // Analytics is sent before this type check, so a cluster that holds a non-ride item is
        // still tracked but opens nothing.
        val rides = cluster.items.filterIsInstance<RideClusterizable>()
        if (rides.size != cluster.items.size) {
            return
        }
        // Ids are sorted ascending before they are handed to the list, so ids 7 and 3 become 3, 7.
        val ridesIds = rides.map { it.id }.toTypedArray().sortedArray()
        val ridesListContainerFragment = RidesListContainerFragment.newInstance(ridesIds)
        this.navigation?.pushFragment(ridesListContainerFragment)
    }

    /**
     * A fresh provider is created for each fetch, and the filter fields are read at call time, so
     * the results follow the last applyFilters or restoreState.
     */
    override fun fetchItems(newLatLngBounds: LatLngBounds, onResponseReceivedListener: OnResponseReceivedListener) {
        val provider = RidesDataProvider()
        provider.fetchRides(newLatLngBounds, minDistance, maxDistance, bikeType, experienceType, onResponseReceivedListener)
    }

    override fun applyFilters(filters: Bundle?) {
        // A missing key, or a value that is not a Double, yields null through the safe cast.
        minDistance = filters?.get("selectedMinDistanceKey") as? Double
        maxDistance = filters?.get("selectedMaxDistanceKey") as? Double
        // A missing bundle or key falls back to -1, which means no bike filter. Any other value is
        // used as an index into BikeType.entries, so it has to be a valid ordinal.
        val bike = filters?.getInt("selectedBikeKey", -1) ?: -1
        this.bikeType = if (bike != -1) BikeType.entries[bike] else null
        val experience = filters?.getInt("selectedExperienceKey", -1) ?: -1
        this.experienceType = if (experience != -1) ExperienceType.entries[experience] else null
        // Filters are replaced as a whole, so a key missing from the bundle clears the matching
        // filter before the reload.
        this.filtersActive = this.minDistance != null || this.maxDistance != null || this.bikeType != null || this.experienceType != null
        reloadVisibleClusters()
    }

    override fun configureClusterMarker(cluster: Cluster<ClusterItem>?, markerOptions: MarkerOptions?) {
        // A null cluster yields an icon showing 0.
        val numberOfItems = cluster?.size ?: 0
        val icon = createClusterIcon(numberOfItems)
        markerOptions?.icon(icon)
    }

    override fun configureItemMarker(item: ClusterItem?, markerOptions: MarkerOptions?) {
        // Single rides all get the same drawable icon, whatever the item is.
        markerOptions?.icon(BitmapDescriptorFactory.fromResource(R.drawable.z0))
    }

    /**
     * Reads the keys written by saveState, which differ from the filter bundle keys; filters that
     * were unset were not saved, so they come back null.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        super.restoreState(savedInstanceState)

        this.minDistance = savedInstanceState.get("minDistanceFilter") as? Double
        this.maxDistance = savedInstanceState.get("maxDistanceFilter") as? Double
        val bike = savedInstanceState.getInt("bikeFilter", -1)
        this.bikeType = if (bike != -1) BikeType.entries[bike] else null
        val experience = savedInstanceState.getInt("experienceFilter", -1)
        this.experienceType = if (experience != -1) ExperienceType.entries[experience] else null

    }

    /**
     * Only non-null filters are written, and restoreState relies on this to restore null for the
     * rest.
     */
    override fun saveState(outState: Bundle) {
        super.saveState(outState)

        this.minDistance?.let {
            outState?.putDouble("minDistanceFilter", it)
        }
        this.maxDistance?.let {
            outState?.putDouble("maxDistanceFilter", it)
        }
        this.bikeType?.let {
            outState?.putInt("bikeFilter", it.ordinal)
        }
        this.experienceType?.let {
            outState?.putInt("experienceFilter", it.ordinal)
        }
    }

    /**
     * Sets the sharedPreferencesIsExploreFiltersConsumed flag to true each time the filters open,
     * written asynchronously through apply. It then logs the page load and pushes the filters
     * screen with this presenter and the current selection.
     */
    override fun openFilters() {
        this.view?.fadeOutOverlay()

        val context = JOINApplication.appContext
        val sharedPrefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        sharedPrefEditor.putBoolean("sharedPreferencesIsExploreFiltersConsumed", true)
        sharedPrefEditor.apply()

        AnalyticsManager.trackEvent("JOIN_FILTERRIDES_PAGELOAD")

        val exploreFiltersFragment = ExploreFiltersFragment.newInstance(this, buildFilterBundle(), FilterType.RIDES)
        this.navigation?.pushFragment(exploreFiltersFragment)
    }
}
