/*
 * Supplies the route-specific behaviour for a clustered map presenter. It loads routes inside the
 * visible bounds, draws cluster and single-route markers, and adds a heatmap tile overlay. Tapping
 * a route opens its detail screen, and tapping an all-route cluster opens a list of those routes.
 * refreshClusters hides every marker below zoom 9 and otherwise defers to the base class. A
 * receiver registered at construction reloads the visible clusters on ride created or edited
 * broadcasts, until release unregisters it.
 */
package cc.join.join_cycling.classes.sections.explore.clusters.routes

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.RoutesDataProvider
import cc.join.join_cycling.classes.models.routes.RouteClusterizable
import cc.join.join_cycling.classes.sections.explore.clusters.base.ClusteredItemsInterface
import cc.join.join_cycling.classes.sections.explore.clusters.base.ClusteredItemsPresenter
import cc.join.join_cycling.classes.sections.rides.rideRouteDetail.RouteDetailFragment
import cc.join.join_cycling.classes.sections.routes.routesListContainer.RoutesListContainerFragment
import cc.join.join_cycling.classes.utils.BitmapUtils
import cc.join.join_cycling.classes.views.customMarkers.ClusterizableRouteView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.UrlTileProvider
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

class ClusteredRoutesPresenter(view: ClusteredItemsInterface?, navigation: NavigationInterface?) : ClusteredItemsPresenter(view, navigation) {

    /**
     * ClusteredItemsPresenter
     */

    override fun fetchItems(newLatLngBounds: LatLngBounds,
                            onResponseReceivedListener: OnResponseReceivedListener) {
        // A new RoutesDataProvider is created on each call, and results reach the listener that
        // the base presenter passes in.
        RoutesDataProvider().getRoutesInBounds(newLatLngBounds, onResponseReceivedListener)
    }

    override fun applyFilters(filters: Bundle?) {

    }

    override fun openFilters() {

    }

    override fun configureClusterMarker(cluster: Cluster<ClusterItem>?, markerOptions: MarkerOptions?) {
        // A null cluster still gets an icon, showing a count of 0.
        val icon = createMarkerIcon(cluster?.size ?: 0)
        markerOptions?.icon(icon)
    }

    override fun configureItemMarker(item: ClusterItem?, markerOptions: MarkerOptions?) {

        // Every single route gets the same drawable, whatever the route.
        markerOptions?.icon(BitmapDescriptorFactory.fromResource(R.drawable.D0))
    }

    override fun configureAdditionalMapComponents(googleMap: GoogleMap?) {

        // Tiles are requested as 768 by 768 pixel images.
        val tileProvider = object : UrlTileProvider(768, 768) {
            override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
                // The path order is zoom, then y, then x, so zoom 10, x 3, y 5 gives 10-5-3.png;
                // Locale.US keeps the digits ASCII on any device locale.
                val s = String.format(Locale.US, "https://tiles.example/heatmaps/%d-%d-%d.png", zoom, y, x)

                return try {
                    URL(s)
                } catch (e: MalformedURLException) {
                    // A null URL makes the overlay draw no tile at that position instead of
                    // failing.
                    null
                }
            }
        }

        val overlayOptions = TileOverlayOptions()
                .tileProvider(tileProvider)
                .visible(true)

        // When the map is null, no overlay is added.
        googleMap?.addTileOverlay(overlayOptions)
    }

    override fun refreshClusters() {
        // A missing map or camera counts as zoom 0, so the clusters are cleared.
        val zoomLevel = view?.getMap()?.cameraPosition?.zoom ?: 0f
        // Below this zoom level route clusters are hidden
        if (zoomLevel < 9) {
            // The stored bounds are dropped and the items emptied, then re-clustering removes the
            // existing markers from the map.
            visibleBounds = null
            clusterManager?.clearItems()
            clusterManager?.cluster()
        } else {
            // At zoom 9 or above, for example exactly 9.0, the base presenter does the refresh.
            super.refreshClusters()
        }
    }

    override fun onClusterItemSelected(clusterItem: ClusterItem?) {
        // Items that are not RouteClusterizable are ignored.
        val routeClusterizable = clusterItem as? RouteClusterizable ?: return
        val routeDetailFragment = RouteDetailFragment.newInstance(routeClusterizable)
        navigation?.pushFragment(routeDetailFragment)
    }

    override fun onClusterSelected(clusterItems: Cluster<ClusterItem>?) {
        val items = clusterItems?.items ?: return
        val routeItems = items.filterIsInstance(RouteClusterizable::class.java)
        // If any item is not a route, nothing opens, so only clusters made up entirely of routes
        // navigate.
        if (routeItems.size != items.size) {
            return
        }

        // The ids are sorted ascending, so the list gets the same order whatever order the cluster
        // iterates in.
        val routeIds = routeItems.map { i -> i.id }.sorted().toTypedArray()
        val routesListContainerFragment = RoutesListContainerFragment.newInstance(routeIds)
        navigation?.pushFragment(routesListContainerFragment)
    }

    /**
     * Private methods
     */

    private fun createMarkerIcon(clusterCount: Int): BitmapDescriptor {
        // For each call, a marker view is built with the application context, given the count and
        // rendered to a bitmap.
        val clusterizableRouteView = ClusterizableRouteView(JOINApplication.getAppContext())
        clusterizableRouteView.setClusterCount(clusterCount)
        return BitmapDescriptorFactory.fromBitmap(BitmapUtils.createBitmapFromView(clusterizableRouteView))
    }

    companion object

    /**
     * This single receiver serves both ride broadcasts.
     */
    private val rideChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            reloadVisibleClusters()
        }
    }

    init {
        LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).registerReceiver(rideChangeReceiver, IntentFilter("rideCreatedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).registerReceiver(rideChangeReceiver, IntentFilter("rideEditedLB"))
    }

    override fun release() {
        // One unregister call removes this receiver from both filters it was registered for.
        LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).unregisterReceiver(rideChangeReceiver)
    }
}
