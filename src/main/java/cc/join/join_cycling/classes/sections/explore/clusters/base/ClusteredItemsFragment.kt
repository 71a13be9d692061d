/*
 * Shows a Google map of clustered items and hands the screen's behaviour to a presenter picked by
 * map type, either routes or rides. The map loads asynchronously in a child fragment. Once it is
 * ready it gets padding and settings, every camera-idle event asks the presenter to refresh
 * clusters, and a location check runs one second later. While the fragment is started, a receiver
 * passes location-provider changes to the presenter. The presenter's class name is saved with the
 * instance state, so a recreated fragment can rebuild the matching presenter before it binds its
 * views.
 */
package cc.join.join_cycling.classes.sections.explore.clusters.base

import android.animation.LayoutTransition
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import cc.join.features.base.BaseFragment
import cc.join.features.base.NavigationInterface
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.clearMap
import cc.join.join_cycling.classes.extensions.configureMap
import cc.join.join_cycling.classes.managers.PermissionsManager
import cc.join.join_cycling.classes.sections.explore.clusters.rides.ClusteredRidesPresenter
import cc.join.join_cycling.classes.sections.explore.clusters.routes.ClusteredRoutesPresenter
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.logging.logger

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng

class ClusteredItemsFragment : BaseFragment(), ClusteredItemsInterface {

    /**
     * Null until onMapReady. Every use is a safe call, so map actions made before then do nothing.
     * It is not cleared in onDestroyView, so a recreated view reuses the same map.
     */
    private var map: GoogleMap? = null
    /**
     * Set by newInstance or rebuilt in onCreateView. It stays null when the saved class name
     * matches neither presenter, and then every click handler and callback does nothing.
     */
    private var presenter: ClusteredItemsPresenter? = null

    private var mapContainer: RelativeLayout? = null
    private var hintLayout: RelativeLayout? = null
    private var openSettingsButton: Button? = null
    private var overlayLayout: RelativeLayout? = null
    private var bottomLayout: RelativeLayout? = null
    private var filtersButton: ImageButton? = null
    private var statusText: TextView? = null
    private var myLocationButton: ImageButton? = null
    private var actionButton: Button? = null

    /**
     * Kept as a field so that both a reused map fragment and a newly added one report to the same
     * onMapReady.
     */
    private val mapReadyCallback = OnMapReadyCallback { onMapReady(it) }
    private val gpsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            presenter?.handleProvidersChanged(intent)
        }
    }

    companion object {
        /**
         * Inside apply, this is the new fragment, so the presenter gets the fragment as its view
         * interface along with the caller's navigation.
         */
        fun newInstance(navigation: NavigationInterface?, mapType: ClusterMapType): ClusteredItemsFragment {
            val fragment = ClusteredItemsFragment().apply {
                presenter = when (mapType) {
                    ClusterMapType.ROUTES -> ClusteredRoutesPresenter(this, navigation)
                    ClusterMapType.RIDES -> ClusteredRidesPresenter(this, navigation)
                }
            }
            return fragment
        }
    }

    override fun getMap(): GoogleMap? = map

    override fun getFragment(): Fragment = this

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.T0, container, false)
            ?: return View(activity)

        // This only happens when the system recreates the fragment without newInstance. Navigation
        // then comes from the parent fragment and is null if the parent does not implement
        // NavigationInterface.
        if (savedInstanceState != null && presenter == null) {
            // Recreate the presenter from the class name stored in onSaveInstanceState
            val presenterFinalClass = savedInstanceState.getString("presenterFinalClass")
            if (presenterFinalClass != null) {
                val clazz = Class.forName(presenterFinalClass)
                presenter = when {
                    clazz == ClusteredRidesPresenter::class.java -> {
                        ClusteredRidesPresenter(this, this.parentFragment as? NavigationInterface)
                    }
                    clazz == ClusteredRoutesPresenter::class.java -> {
                        ClusteredRoutesPresenter(this, this.parentFragment as? NavigationInterface)
                    }
                    else -> null
                }
            }
            // State is restored before bindViews, which reads isRidesPresenter, shouldShowFilters
            // and title from the presenter.
            presenter?.restoreState(savedInstanceState)
        }

        bindViews(view)
        return view
    }

    private fun bindViews(view: View) {
        // After recreation the child fragment manager may already hold the SupportMapFragment.
        // Reusing it avoids adding a second map into the same container.
        if (map == null) {
            val existingMap = childFragmentManager.findFragmentById(R.id.U9) as? SupportMapFragment
            if (existingMap != null) existingMap.getMapAsync(mapReadyCallback) else addMapFragment()
        }

        mapContainer = view.findViewById(R.id.sf)
        hintLayout = view.findViewById(R.id.C9)
        openSettingsButton = view.findViewById(R.id.rg)
        overlayLayout = view.findViewById(R.id.U5)
        bottomLayout = view.findViewById(R.id.X5)
        filtersButton = view.findViewById(R.id.T5)
        statusText = view.findViewById(R.id.o0)
        myLocationButton = view.findViewById(R.id.Oj)
        actionButton = view.findViewById(R.id.w2)

        applyTypefaces(view)

        // The bottom bar appears only for the rides presenter, and the overlay only when the
        // presenter asks for filters.
        bottomLayout?.visibility = if (presenter?.isRidesPresenter == true) View.VISIBLE else View.GONE
        overlayLayout?.visibility = if (presenter?.shouldShowFilters() == true) View.VISIBLE else View.GONE

        actionButton?.text = presenter?.title

        openSettingsButton?.setOnClickListener { onOpenSettingsClick(it) }
        overlayLayout?.setOnClickListener { onOverlayClick(it) }
        filtersButton?.setOnClickListener { onFiltersClick(it) }
        myLocationButton?.setOnClickListener { onMyLocationClick(it) }
        actionButton?.setOnClickListener { onActionClick(it) }
        view.findViewById<RelativeLayout>(R.id.Yf).setOnClickListener { onSearchPlaceClick(it) }
    }

    /**
     * The three findViewById lookups are typed non-null, so these ids must exist in the inflated
     * layout.
     */
    private fun applyTypefaces(view: View) {
        openSettingsButton?.typeface = JOINApplication.gothamMediumTypeface
        actionButton?.typeface = JOINApplication.gothamMediumTypeface
        view.findViewById<TextView>(R.id.B9).typeface = JOINApplication.gothamBookTypeface
        view.findViewById<TextView>(R.id.V5).typeface = JOINApplication.gothamMediumTypeface
        view.findViewById<TextView>(R.id.cg).typeface = JOINApplication.gothamBookTypeface
    }

    /**
     * The commit is asynchronous, but getMapAsync can be called at once because the callback fires
     * later, once the map is ready.
     */
    private fun addMapFragment() {
        val mapFragment = SupportMapFragment()
        childFragmentManager.beginTransaction().apply {
            add(R.id.U9, mapFragment)
            commit()
        }
        mapFragment.getMapAsync(mapReadyCallback)
    }

    override fun onStart() {
        super.onStart()
        toggleGpsReceiver(true)
    }

    override fun onStop() {
        toggleGpsReceiver(false)
        super.onStop()
    }

    /**
     * When on is true, the location state is refreshed only if the map already exists; otherwise
     * setupMap's delayed request covers it. When on is false, unregistering a receiver that is not
     * registered throws IllegalArgumentException, which is logged. This happens, for example,
     * after a denied permission result has already turned it off and onStop runs.
     */
    private fun toggleGpsReceiver(on: Boolean) {
        if (on) {
            if (map != null) {
                presenter?.refreshLocationState()
            }
            activity?.registerReceiver(gpsReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        } else {
            try {
                activity?.unregisterReceiver(gpsReceiver)
            } catch (ex: IllegalArgumentException) {
                logger.logErrorWithThrowable("ClusteredItemsFragment", ex, "Unregister receiver failed")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The filter UI is refreshed on every resume, not only on the first creation.
        presenter?.updateFilterUi()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written under the same key that onCreateView reads back to choose the presenter class.
        presenter?.let { outState.putString("presenterFinalClass", it.javaClass.name) }
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // The presenter is released with the fragment, while the view references are dropped in
        // onDestroyView because the fragment can outlive its view.
        presenter?.release()
        super.onDestroy()
    }

    override fun onDestroyView() {
        mapContainer = null
        hintLayout = null
        openSettingsButton = null
        overlayLayout = null
        bottomLayout = null
        filtersButton = null
        statusText = null
        myLocationButton = null
        actionButton = null
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only request code 111 is handled. An empty result, such as a cancelled dialog, counts as
        // denied: the camera moves to the default location, the receiver is turned off and the
        // hint replaces the controls.
        if (requestCode != 111) return
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            toggleGpsReceiver(true)
            setMapControlsVisible(true)
        } else {
            presenter?.moveToDefaultLocation()
            toggleGpsReceiver(false)
            setMapControlsVisible(false)
        }
    }

    private fun onOpenSettingsClick(view: View) {
        presenter?.openAppSettings()
    }

    private fun onOverlayClick(view: View) {
        presenter?.dismissOverlay()
    }

    private fun onFiltersClick(view: View) {
        presenter?.openFilters()
    }

    private fun onMyLocationClick(view: View) {
        presenter?.refreshLocation()
    }

    private fun onActionClick(view: View) {
        presenter?.openCreateRide()
    }

    private fun onSearchPlaceClick(view: View) {
        presenter?.openSearchLocation()
    }
    /**
     * When show is false, the text is still assigned; it just stays hidden.
     */
    override fun setStatusText(show: Boolean, text: String?) {
        statusText?.visibility = if (show) View.VISIBLE else View.GONE
        statusText?.text = text
    }

    /**
     * fillAfter keeps the overlay drawn at alpha 0 after the 200 ms fade. The view's visibility
     * itself is not changed.
     */
    override fun fadeOutOverlay() {
        val alpha = AlphaAnimation(1f, 0f).apply {
            duration = 200
            fillAfter = true
        }
        overlayLayout?.startAnimation(alpha)
    }

    /**
     * A LayoutTransition is installed only for this change, so the button and hint visibility swap
     * animates. The end action of the 200 ms alpha animation removes it and recomputes the map
     * padding, because the hint's visibility has changed.
     */
    override fun setMapControlsVisible(visible: Boolean) {
        map?.isMyLocationEnabled = visible
        mapContainer?.layoutTransition = LayoutTransition()
        myLocationButton?.visibility = if (visible) View.VISIBLE else View.GONE
        hintLayout?.visibility = if (visible) View.GONE else View.VISIBLE
        myLocationButton?.let {
            it.animate().setDuration(200).alpha(if (visible) 1f else 0f)
                .withEndAction {
                    restoreLayoutTransition()
                }
                .start()
        }
    }

    /**
     * If building or applying the update throws, the map is cleared and the update is applied once
     * the map has loaded, without animation. If newLatLngZoom itself threw, cameraUpdate is still
     * null and nothing is retried.
     */
    override fun moveCamera(coordinate: LatLng, zoom: Float, animate: Boolean) {
        var cameraUpdate: CameraUpdate? = null
        try {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(coordinate, zoom)
            if (animate) {
                map?.animateCamera(cameraUpdate)
            } else {
                map?.moveCamera(cameraUpdate)
            }
        } catch (e: Exception) {
            map?.clearMap()
            cameraUpdate?.let { update ->
                map?.setOnMapLoadedCallback {
                    applyCameraUpdate(update)
                }
            }
        }
    }

    private fun applyCameraUpdate(cameraUpdate: CameraUpdate) {
        map?.moveCamera(cameraUpdate)
    }

    private fun onMapReady(map: GoogleMap) {
        this.map = map
        // Padding is set before setupMap so the first camera moves already use the hint-dependent
        // insets.
        updateMapPadding()
        setupMap()
    }

    private fun setupMap() {
        map?.configureMap()
        map?.uiSettings?.isCompassEnabled = false
        // Every pan or zoom that comes to rest asks the presenter to rebuild the clusters.
        map?.setOnCameraIdleListener {
            onMapCameraIdle()
        }
        presenter?.configureAdditionalMapComponents(map)
        // Zoom is clamped to the range 0–13, so the camera can never zoom in past level 13.
        map?.setMinZoomPreference(0f)
        map?.setMaxZoomPreference(13f)
        // The location check runs one second after setup, on the main thread.
        Handler(Looper.getMainLooper()).postDelayed({
            requestLocationDelayed()
        }, 1000)
    }

    private fun requestLocationDelayed() {
        // When the check returns false, nothing is refreshed here; the outcome of the permission
        // request arrives in onRequestPermissionsResult.
        if (PermissionsManager.checkLocationPermission(this, true)) {
            presenter?.refreshLocationState()
        }
    }

    private fun onMapCameraIdle() {
        presenter?.refreshClusters()
    }

    /**
     * With the hint visible, both paddings are 0. With it hidden, the call is setPadding(0,
     * dpToPx(12), 0, dpToPx(57)), which keeps map content clear of the top overlay and the bottom
     * bar.
     */
    private fun updateMapPadding() {
        val hintVisible = hintLayout?.visibility == View.VISIBLE
        val bottomPadding = if (hintVisible) 0f else 57f
        val topPadding = if (hintLayout?.visibility == View.VISIBLE) 0f else 12f
        map?.setPadding(0, DimensionsUtils.dpToPx(topPadding), 0, DimensionsUtils.dpToPx(bottomPadding))
    }

    private fun restoreLayoutTransition() {
        // The transition is removed so that later layout changes in the container happen
        // instantly.
        mapContainer?.layoutTransition = null
        updateMapPadding()
    }
}
