/*
 * Shows one route on a Google map, with stats, its source and a bottom action panel, and acts as
 * the passive view for RouteDetailPresenter. Taps are forwarded to the presenter, which calls back
 * through RouteDetailInterface. The map is a child SupportMapFragment whose async callback builds
 * a RouteInMapHelper. Route data and the map can become ready in either order, so both
 * showRouteData and configureMap ask the presenter to draw, and the later of the two does the
 * drawing. The presenter comes from newInstance, or is rebuilt from the saved Bundle after
 * recreation.
 */
package cc.join.join_cycling.classes.sections.rides.rideRouteDetail

import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.routeInMap.RouteInMapHelper
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.extensions.configureGoogleMap
import cc.join.join_cycling.classes.managers.PermissionsManager
import cc.join.join_cycling.classes.models.routes.Route
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.StatsView
import cc.join.join_cycling.classes.views.routeSourceView.RouteSourceView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.bottomsheet.BottomSheetDialog

class RouteDetailFragment : BaseFragment(), RouteDetailInterface {

    companion object {
        /**
         * The presenter is attached before the fragment is added anywhere. refreshPending defaults
         * to false and is handed to the presenter unchanged.
         */
        fun newInstance(route: Route, refreshPending: Boolean = false): RouteDetailFragment {
            val fragment = RouteDetailFragment()
            fragment.presenter = RouteDetailPresenter(fragment, route, refreshPending)
            return fragment
        }
    }

    //region Members
    private var actionButton: Button? = null
    private var contentLayout: RelativeLayout? = null
    private var shareButton: ShadeImageButton? = null
    private var map: GoogleMap? = null
    private var downloadButton: ShadeImageButton? = null
    private var progressBar: ProgressBar? = null
    private var detailDialog: BottomSheetDialog? = null

    private var presenter: RouteDetailPresenter? = null

    private var routeInMapHelper: RouteInMapHelper? = null
    private var routeSourceView: RouteSourceView? = null
    private var statsView: StatsView? = null
    private var mapRetryPending = false

    //endregion

    //region Fragment lifecycle

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // If inflation yields null, an empty View is returned and no views or listeners are bound.
        val view = inflater.inflate(R.layout.w1, container, false)
                ?: return View(activity)

        // When the system recreates the fragment, newInstance is not called and presenter is null.
        // It is rebuilt without a route and filled from the saved state.
        if (savedInstanceState != null && presenter == null) {
            presenter = RouteDetailPresenter(this, null)
            presenter?.restoreState(savedInstanceState)
        }

        this.bindViews(view)
        return view
    }

    override fun onPause() {
        presenter?.registerBookmarkReceiver()
        super.onPause()
    }

    /**
     * ensureMap only retries adding the map if an earlier attempt threw.
     */
    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(true)
        ensureMap()
        presenter?.unregisterBookmarkReceiver()
    }

    /**
     * Runs on every start, including returning from another screen, so the presenter can reload
     * the route each time.
     */
    override fun onStart() {
        super.onStart()
        presenter?.refreshRoute()
    }

    override fun onDestroy() {
        presenter?.unregisterBookmarkReceiver()
        presenter?.unregisterReceivers()
        super.onDestroy()
    }

    /**
     * View references are cleared with the view, including the map and routeInMapHelper. bindViews
     * reuses an existing map fragment instead of adding a second one.
     */
    override fun onDestroyView() {
        this.map = null
        this.routeInMapHelper = null
        this.shareButton = null
        this.actionButton = null
        this.statsView = null
        this.routeSourceView = null
        this.contentLayout = null
        this.downloadButton = null
        this.progressBar = null
        this.detailDialog = null

        super.onDestroyView()
    }

    /**
     * The presenter writes its state into the same Bundle that onCreateView later passes to
     * restoreState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    //endregion

    //region Methods

    private fun bindViews(view: View) {

        // Add the map fragment if the map is not ready yet
        if (this.map == null) {
            // After the view is recreated, the child fragment manager may still hold the old
            // SupportMapFragment in D8. Reusing it re-fetches the map, which onDestroyView nulled,
            // without stacking a second map.
            val existingMap = childFragmentManager.findFragmentById(R.id.D8) as? SupportMapFragment
            if (existingMap != null) existingMap.getMapAsync(onMapReady) else addMapFragment()
        }

        this.routeSourceView = view.findViewById(R.id.id)
        this.contentLayout = view.findViewById(R.id.S4)
        this.downloadButton = view.findViewById(R.id.R4)
        this.statsView = view.findViewById(R.id.Ie)
        this.progressBar = view.findViewById(R.id.j8)
        this.shareButton = view.findViewById(R.id.f)
        this.actionButton = view.findViewById(R.id.Mg)

        applyTypefaces(view)

        // Setup listeners
        view.findViewById<ShadeImageButton>(R.id.i0).setOnClickListener { presenter?.close() }
        this.routeSourceView?.setOnClickListener { presenter?.openInStrava() }
        this.contentLayout?.setOnClickListener { presenter?.dismissBottomPanel() }
        this.downloadButton?.setOnClickListener { presenter?.downloadRoute() }
        this.shareButton?.setOnClickListener { presenter?.shareRoute() }
        this.actionButton?.setOnClickListener { presenter?.openOptions() }
    }

    /**
     * Enables the options button once data exists. Draws only if the map is already ready;
     * otherwise configureMap draws when the map arrives.
     */
    override fun showRouteData() {
        this.downloadButton?.visibility = View.VISIBLE
        this.actionButton?.isEnabled = true

        this.bindStats()
        this.bindRouteSource()
        if (this.map != null) {
            this.routeInMapHelper?.let { presenter?.drawRouteOnMap(it) }
        }
    }

    /**
     * The dialog is created once and reused until onDestroyView clears it. The activity check
     * keeps requireActivity from throwing while detached.
     */
    override fun showDetailDialog() {
        if (detailDialog == null && activity != null)
            this.detailDialog = presenter?.createOptionsDialog(requireActivity())
        detailDialog?.show()
    }

    /**
     * Does nothing if the host activity is not a BaseActivity. The snackbar's action opens the
     * profile.
     */
    override fun showSnackbar(message: String, actionText: String?) {
        (activity as? BaseActivity)?.showSnackbar(message, actionText, {
            presenter?.openProfile()
        })
    }

    /**
     * fillAfter keeps the panel at alpha 0 after the 300 ms fade. Only the drawing changes; the
     * layout's visibility is left as it was.
     */
    override fun fadeOutBottomPanel() {
        val animate = AlphaAnimation(1f, 0f)
        animate.duration = 300
        animate.fillAfter = true
        contentLayout?.startAnimation(animate)
    }

    override fun checkStoragePermission(): Boolean {
        return PermissionsManager.checkStoragePermission(this, true)
    }

    /**
     * Returns silently when detached. A null message falls back to the R.string.A text.
     */
    override fun showAlert(message: String?) {
        val builder = AlertDialog.Builder(activity ?: return)

        builder.setTitle(R.string.y)
        val body = message ?: JOINApplication.appContext.getString(R.string.A)
        builder.setMessage(body)
        builder.setCancelable(true)
        // A null listener means the button only dismisses the dialog.
        builder.setPositiveButton(R.string.M0, null)
        builder.create().show()
    }

    override fun setProgressVisible(visible: Boolean) {
        progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }


    /**
     * An empty permissions array ends the method early. Only request code 112 is handled, and the
     * download is retried only when the first result is granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (permissions.isEmpty()) return
        when(requestCode) {
            112 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter?.downloadRoute()
                }
            }
        }
    }

    //endregion

    //region Privates

    private fun ensureMap() {
        // mapRetryPending is set only by a failed addMapFragment, so normally this returns at
        // once.
        if (!mapRetryPending) return
        addMapFragment()
    }

    /**
     * If the transaction throws, for example when committing after state is saved, the flag is set
     * and onResume tries again. The flag is cleared only once getMapAsync has been called.
     */
    private fun addMapFragment() {
        try {
            val mapFragment = SupportMapFragment()
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(R.id.D8, mapFragment)
            transaction.commit()
            mapFragment.getMapAsync(onMapReady)
            mapRetryPending = false
        } catch (e: Exception) {
            mapRetryPending = true
        }
    }

    /**
     * Runs on the main thread once the map is ready. It stores the map and completes setup through
     * configureMap.
     */
    private val onMapReady = OnMapReadyCallback { googleMap ->
        map = googleMap
        configureMap()
    }

    private fun configureMap() {
        map?.configureGoogleMap()
        // Padding of 10 dp on the sides and 180 dp at the bottom shifts the map's camera centre
        // and controls above that band.
        map?.setPadding(
                DimensionsUtils.dpToPx(10F),
                0,
                DimensionsUtils.dpToPx(10F),
                DimensionsUtils.dpToPx(180F))

        // A new helper is bound to each map instance. Drawing straight away covers route data that
        // loaded before the map was ready.
        map?.let { routeInMapHelper = RouteInMapHelper(it) }
        routeInMapHelper?.let { presenter?.drawRouteOnMap(it) }
    }

    private fun bindStats() {
        statsView?.showCompact(
                presenter?.getBikeIconRes(),
                presenter?.getBikeLabelRes(),
                presenter?.getDistance(),
                presenter?.getElevationGain())
    }

    /**
     * Does nothing while there is no presenter.
     */
    private fun bindRouteSource() =
            presenter?.let {
                routeSourceView?.showSource(it.getSourceType())
            }

    /**
     * The T4 title is styled here only and not stored.
     */
    private fun applyTypefaces(view: View) {
        view.findViewById<TextView>(R.id.T4).typeface = JOINApplication.gothamBoldTypeface
        actionButton?.typeface = JOINApplication.gothamMediumTypeface
    }

    //endregion

}
