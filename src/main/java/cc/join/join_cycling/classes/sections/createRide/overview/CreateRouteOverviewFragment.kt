/*
 * Shows a read-only summary of a route before it is submitted: its bike type, distance and
 * elevation, plus a map of its path. The presenter is either supplied by newInstance or, when the
 * fragment is recreated with saved state, rebuilt from that bundle in onCreateView. updateContent
 * runs twice: from onViewCreated to fill the stats, and from the map callback to draw the route
 * once googleMap exists. Button taps go to the presenter, which calls back through showError,
 * setLoading and the navigation methods. A one-shot pre-draw listener grows the map after the
 * first layout.
 */
package cc.join.join_cycling.classes.sections.createRide.overview

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.routeInMap.RouteInMapHelper
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.extensions.configureGoogleMap
import cc.join.join_cycling.classes.models.routes.Route
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.StatsView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment

class CreateRouteOverviewFragment : BaseFragment(), CreateRouteOverviewInterface {
    private var scrollView: ScrollView? = null
    private var bottomBar: RelativeLayout? = null
    private var mapFrame: FrameLayout? = null
    private var overlayView: View? = null
    private var titleView: TextView? = null
    private var contentLayout: RelativeLayout? = null
    private var subtitleView: TextView? = null
    private var statsView: StatsView? = null
    private var submitButton: Button? = null
    private var progressBar: ProgressBar? = null
    /**
     * Stays null unless newInstance or a saved-state restore set it, and then updateContent and
     * both buttons do nothing.
     */
    private var presenter: CreateRouteOverviewPresenter? = null
    /**
     * Not cleared in onDestroyView, so once the first callback has run, onResume never requests a
     * map again.
     */
    private var googleMap: GoogleMap? = null

    /**
     * Runs once the map is ready. By then googleMap is set, so updateContent can draw the route as
     * well as the stats.
     */
    private val mapReadyCallback = OnMapReadyCallback { map ->
        googleMap = map
        configureMap()
        updateContent()
    }

    // Stretches the map so the content fills the whole scroll view height
    private val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // Grows the map by the space left below the content: the scroll view height minus the
            // bottom bar and the scroll view's content height. Skipped when the result is zero or
            // negative.
            val height = (scrollView?.height ?: 0) - (bottomBar?.height ?: 0) - (scrollView?.getChildAt(0)?.height ?: 0)
            if (height > 0) {
                // For example, a scroll view of 800 px, a bottom bar of 100 px and content of 500
                // px leave 200 px, so a 300 px map frame becomes 500 px.
                mapFrame?.layoutParams?.height = (mapFrame?.height ?: 0) + height
                mapFrame?.invalidate()
                mapFrame?.requestLayout()
            }
            // The listener removes itself so the map is grown only on the first draw. Returning
            // true lets that frame draw.
            scrollView?.viewTreeObserver?.removeOnPreDrawListener(this)
            return true
        }
    }

    companion object {
        /**
         * The presenter is only held in a field, so after recreation onCreateView rebuilds it from
         * the saved route.
         */
        fun newInstance(route: Route): CreateRouteOverviewFragment {
            val fragment = CreateRouteOverviewFragment()
            fragment.presenter = CreateRouteOverviewPresenter(fragment, route)
            return fragment
        }
    }

    /**
     * Reads the fields set by bindViews, so it must run after those lookups.
     */
    private fun applyTypefaces(view: View) {
        view.findViewById<TextView>(R.id.Fd).typeface = JOINApplication.gothamMediumTypeface
        titleView?.typeface = JOINApplication.gothamBoldTypeface
        subtitleView?.typeface = JOINApplication.gothamBookTypeface
        submitButton?.typeface = JOINApplication.gothamMediumTypeface
    }

    private fun configureMap() {
        googleMap?.configureGoogleMap()
        // With gestures off and marker clicks unhandled, the map is display-only.
        googleMap?.uiSettings?.setAllGesturesEnabled(false)
        // Insets the map's content area by 10 dp on each side and 50 dp at the bottom.
        googleMap?.setPadding(DimensionsUtils.dpToPx(10f), 0, DimensionsUtils.dpToPx(10f), DimensionsUtils.dpToPx(50f))
        googleMap?.setOnMarkerClickListener(null)
        // Fades the overlay out only when the map is ready, which reveals the map underneath.
        overlayView?.animate()?.alpha(0f)?.start()
    }

    private fun addMapFragment() {
        val mapFragment = SupportMapFragment()
        val fragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // Uses the child fragment manager, so the map fragment follows this fragment's lifecycle,
        // and onResume can find it again by the container id.
        transaction.add(R.id.D8, mapFragment)
        transaction.commit()
        mapFragment.getMapAsync(mapReadyCallback)
    }

    fun updateContent() {
        presenter?.run {
            // Stats come from the route, so they can be filled before the map exists; the route
            // itself is drawn only when googleMap is non-null.
            statsView?.showCompact(getBikeTypeIcon(), getBikeTypeName(), getDistance(), getElevation())
            googleMap?.let { drawRoute(RouteInMapHelper(it)) }
            scrollView?.visibility = View.VISIBLE
        }

    }

    private fun bindViews(view: View) {
        scrollView = view.findViewById(R.id.Hd)
        bottomBar = view.findViewById(R.id.X1)
        mapFrame = view.findViewById(R.id.D8)
        overlayView = view.findViewById(R.id.F8)
        titleView = view.findViewById(R.id.If)
        contentLayout = view.findViewById(R.id.Z2)
        subtitleView = view.findViewById(R.id.a3)
        statsView = view.findViewById(R.id.Ie)
        submitButton = view.findViewById(R.id.l2)
        progressBar = view.findViewById(R.id.h8)

        applyTypefaces(view)

        // Both clicks go through the nullable presenter and are ignored when it is missing.
        submitButton?.setOnClickListener { presenter?.createRoute() }

        view.findViewById<ShadeImageButton>(R.id.j0)?.setOnClickListener { presenter?.goBack() }
    }

    override fun showError(message: String?) {
        activity?.let {
            val builder = AlertDialog.Builder(it)
            builder.setTitle(R.string.y)
            // A null message, such as an error without a description, falls back to a generic
            // string. No dialog appears while the fragment is detached.
            builder.setMessage(message ?: JOINApplication.appContext.getString(R.string.A))
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.M0, null)
            builder.create().show()
        }
    }

    override fun setLoading(loading: Boolean) {
        progressBar?.visibility = if (loading) View.VISIBLE else View.GONE
        // Only a BaseActivity host has touch input turned off while loading; any other host just
        // shows the progress bar.
        if (activity is BaseActivity) {
            (activity as BaseActivity).setTouchEnabled(!loading)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = inflater.inflate(R.layout.N0, container, false)

        // Only when the system recreates the fragment with saved state and no presenter. A
        // presenter set by newInstance is kept.
        if (savedInstanceState != null && presenter === null) {
            presenter = CreateRouteOverviewPresenter(this, null)
            presenter?.restoreState(savedInstanceState)
        }

        bindViews(view!!)
        return view
    }

    /**
     * Drops the view references, but keeps googleMap and the presenter for when the view is
     * created again.
     */
    override fun onDestroyView() {
        mapFrame = null
        overlayView = null
        scrollView = null
        bottomBar = null
        titleView = null
        contentLayout = null
        subtitleView = null
        statsView = null
        submitButton = null
        progressBar = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(true)
        // Until the first map callback has set googleMap, an existing map fragment is reused,
        // otherwise one is added.
        if (googleMap === null) {
            val existing = childFragmentManager.findFragmentById(R.id.D8) as? SupportMapFragment
            if (existing != null) existing.getMapAsync(mapReadyCallback) else addMapFragment()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its route into the bundle, which onCreateView reads back after
        // recreation.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateContent()
        // Registered here because the view is not measured yet; the listener reads the heights on
        // the first draw.
        scrollView?.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
    }
}
