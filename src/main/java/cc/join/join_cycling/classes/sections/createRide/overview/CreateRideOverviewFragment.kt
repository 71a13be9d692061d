/*
 * Shows a summary of a ride before it is created and forwards the user's actions to
 * CreateRideOverviewPresenter, which holds the ride data. newInstance builds the presenter with
 * the ride; if the system recreates the fragment, onCreateView rebuilds the presenter from the
 * saved Bundle with no ride. onCreateView binds the views, onViewCreated fills them and measures
 * the layout, and onResume requests a non-interactive Google map. When the map arrives, the views
 * are filled again so the presenter can draw the route on it. The presenter reports back through
 * CreateRideOverviewInterface: loading state, messages and dialogs.
 */
package cc.join.join_cycling.classes.sections.createRide.overview

import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.FragmentTransaction

import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.routeInMap.RouteInMapHelper
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.extensions.applyDefaultSettings
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.RoundedThumbnailView
import cc.join.join_cycling.classes.views.StatsView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment

class CreateRideOverviewFragment : BaseFragment(), CreateRideOverviewInterface {

    private var scrollView: ScrollView? = null
    private var infoLayout: RelativeLayout? = null

    // Grows the map container so the content fills the visible scroll area
    private val preDrawListener: ViewTreeObserver.OnPreDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            val height: Int = scrollView?.height ?: 0
            val layoutHeight: Int = infoLayout?.height ?: 0
            // Example: a 1200 px scroll view and a 900 px info layout give a gap of 300, so a 400
            // px map container grows to 700 px; a gap of zero or less leaves the container
            // unchanged.
            val gap: Int = height - layoutHeight
            if (gap > 0) {
                mapContainer?.layoutParams?.height = (mapContainer?.height ?: 0) + gap
                mapContainer?.invalidate()
                mapContainer?.requestLayout()
            }

            // The listener removes itself, so the adjustment runs once for each time onViewCreated
            // registers it.
            scrollView?.viewTreeObserver?.removeOnPreDrawListener(this)

            // Returning true lets the current draw pass proceed.
            return true
        }
    }
    private var overlayView: View? = null
    private var rideNameView: TextView? = null
    private var rideDateView: TextView? = null
    private var iconView: ImageView? = null
    private var headerLayout: RelativeLayout? = null
    private var descriptionView: TextView? = null
    private var thumbnailLayout: RelativeLayout? = null
    private var thumbnailView: RoundedThumbnailView? = null
    private var nameView: TextView? = null
    private var subtitleView: TextView? = null
    private var hintView: TextView? = null
    private var statsView: StatsView? = null
    private var actionButton: Button? = null
    private var progressBar: ProgressBar? = null
    private var map: GoogleMap? = null
    private var mapContainer: FrameLayout? = null

    /**
     * One shared callback, so a newly added map fragment and a reused one both end in onMapReady;
     * the !! assumes the map is never delivered as null.
     */
    private val mapReadyCallback: OnMapReadyCallback = OnMapReadyCallback { googleMap: GoogleMap? -> this.onMapReady(googleMap!!) }

    private var presenter: CreateRideOverviewPresenter? = null

    private fun applyTypefaces(view: View) {
        // The header text view is looked up here and not kept in a field.
        val headerTextView: TextView = view.findViewById<TextView>(R.id.Fd)
        headerTextView.setTypeface(JOINApplication.gothamMediumTypeface)
        rideNameView?.setTypeface(JOINApplication.gothamBoldTypeface)
        rideDateView?.setTypeface(JOINApplication.gothamMediumTypeface)
        descriptionView?.setTypeface(JOINApplication.gothamBookTypeface)
        nameView?.setTypeface(JOINApplication.gothamMediumTypeface)
        subtitleView?.setTypeface(JOINApplication.gothamBookTypeface)
        hintView?.setTypeface(JOINApplication.gothamMediumTypeface)
        actionButton?.setTypeface(JOINApplication.gothamMediumTypeface)
    }

    /**
     * Adds a new SupportMapFragment into the map container, then asks it for its map; the map
     * arrives later through mapReadyCallback.
     */
    private fun addMapFragment() {
        val fragment = SupportMapFragment()

        val transaction: FragmentTransaction = getChildFragmentManager().beginTransaction()
        transaction.add(R.id.D8, fragment)
        transaction.commit()

        fragment.getMapAsync(mapReadyCallback)
    }

    /**
     * The map can arrive after onViewCreated has already filled the views, so updateViews runs
     * again, now with map set, so the route gets drawn.
     */
    private fun onMapReady(googleMap: GoogleMap) {
        this.map = googleMap
        configureMap()
        updateViews()
    }

    private fun configureMap() {
        this.map?.applyDefaultSettings()
        // With gestures off, the map works as a static preview, and scrolling inside the
        // ScrollView doesn't pan it.
        this.map?.uiSettings?.setAllGesturesEnabled(false)
        // Padding of 10 dp on each side and 50 dp at the bottom keeps the drawn route away from
        // the edges and the lower part of the map.
        this.map?.setPadding(
            DimensionsUtils.dpToPx(10F),
            0,
            DimensionsUtils.dpToPx(10F),
            DimensionsUtils.dpToPx(50F)
        )
        this.map?.setOnMarkerClickListener(null)
        // The overlay over the map fades out only once the map is configured.
        overlayView?.animate()?.alpha(0f)?.start()
    }

    private fun bindViews(view: View) {
        scrollView = view.findViewById(R.id.Hd)
        infoLayout = view.findViewById(R.id.X1)
        mapContainer = view.findViewById(R.id.D8)
        overlayView = view.findViewById(R.id.F8)
        rideNameView = view.findViewById(R.id.If)
        rideDateView = view.findViewById(R.id.H2)
        iconView = view.findViewById(R.id.lc)
        headerLayout = view.findViewById(R.id.Z2)
        descriptionView = view.findViewById(R.id.a3)
        thumbnailLayout = view.findViewById(R.id.Ha)
        thumbnailView = view.findViewById(R.id.u5)
        nameView = view.findViewById(R.id.v5)
        subtitleView = view.findViewById(R.id.Dc)
        hintView = view.findViewById(R.id.Z9)
        statsView = view.findViewById(R.id.Ie)
        actionButton = view.findViewById(R.id.i2)
        progressBar = view.findViewById(R.id.h8)

        // Must run after the fields above are assigned, because applyTypefaces reads them.
        applyTypefaces(view)

        actionButton?.setOnClickListener(View.OnClickListener { view1: View? ->
            this.onSubmitClick(view1)
        })
        // The back button is looked up null-safely, but the add-to-calendar button is assumed to
        // be present in the layout.
        view.findViewById<ShadeImageButton?>(R.id.j0)
            ?.setOnClickListener(View.OnClickListener { view1: View? -> this.onBackClick(view1) })
        view.findViewById<ShadeImageButton>(R.id.u)
            .setOnClickListener(View.OnClickListener { view1: View? ->
                this.onAddToCalendarClick(
                    view1
                )
            })
    }

    private fun onSubmitClick(view: View?) {
        presenter?.createRide()
    }

    private fun onBackClick(view: View?) {
        presenter?.navigateBack()
    }

    private fun onAddToCalendarClick(view: View?) {
        presenter?.addToCalendar()
    }

    /**
     * The message is shown only when the host activity is a BaseActivity; otherwise it is dropped.
     */
    override fun showMessage(message: String) {
        (activity as? BaseActivity?)?.showSnackbar(message)
    }

    /**
     * Nothing is shown while the fragment is detached from an activity; a null message falls back
     * to a default string.
     */
    override fun showErrorDialog(message: String?) {
        activity?.let {
            AlertDialog.Builder(it).apply {
                setTitle(R.string.y)
                setMessage(message ?: JOINApplication.getAppContext().getString(R.string.A))
                setCancelable(true)
                setPositiveButton(R.string.M0, null)
            }.create().show()
        }
    }

    override fun showConfirmDialog(
        title: String,
        message: String,
        onClickListener: DialogInterface.OnClickListener
    ) {
        activity?.let {
            AlertDialog.Builder(it).apply {
                setTitle(title)
                setMessage(message)
                setCancelable(true)
                // The caller's listener is attached only to the positive button, so cancelling the
                // dialog doesn't invoke it.
                setPositiveButton(R.string.M0, onClickListener)
            }.create().show()
        }
    }

    /**
     * While loading, the progress bar is visible and touches are disabled on a BaseActivity host,
     * so the screen can't be tapped again mid-request.
     */
    override fun setLoading(isLoading: Boolean) {
        val visibility: Int = if (isLoading) View.VISIBLE else View.GONE
        progressBar?.visibility = visibility

        ((activity as? BaseActivity?)?.setTouchEnabled(!isLoading))
    }

    /**
     * Does nothing without a presenter. It is called from both onViewCreated and onMapReady, so it
     * must tolerate running twice; the route is drawn only on calls where the map is available.
     */
    fun updateViews() {
        val presenter: CreateRideOverviewPresenter? = this.presenter
        if (presenter == null) return

        rideNameView?.text = presenter.title
        rideDateView?.text = presenter.formattedDate

        statsView?.showSummary(
            presenter.bikeTypeIcon,
            presenter.bikeTypeLabel,
            presenter.distance,
            presenter.experienceLabel,
            presenter.routeElevation
        )

        map?.let {
            presenter.showRouteOnMap(RouteInMapHelper(it))
        }

        val description = presenter.description
        // Null and empty descriptions both skip this block, so the description text and icon keep
        // their layout defaults.
        if (description?.isNullOrEmpty() == false) {
            descriptionView?.text = presenter.description
            iconView?.visibility = View.VISIBLE
        }

        // The scroll view is revealed only after its content has been set.
        scrollView?.visibility = View.VISIBLE
    }

    /**
     * Fades the thumbnail block to full opacity, shows the presenter's user thumbnail, initials
     * and display name, and hides the subtitle and hint.
     */
    fun showRideSummary() {
        val presenter: CreateRideOverviewPresenter? = this.presenter
        if (presenter == null) return

        if (thumbnailLayout != null) {
            ObjectAnimator.ofFloat<View>(thumbnailLayout, View.ALPHA, 1f).start()
        }

        thumbnailView?.loadThumbnail(presenter.userThumbnailUrl, presenter.userInitials)
        nameView?.text = presenter.userDisplayName
        subtitleView?.visibility = View.GONE
        hintView?.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = inflater.inflate(R.layout.L0, container, false)
        // When the system recreates the fragment, newInstance isn't run, so the presenter is
        // rebuilt with no ride and then filled from the saved state.
        if (savedInstanceState != null && presenter == null) {
            val presenter: CreateRideOverviewPresenter = CreateRideOverviewPresenter(this, null)
            this.presenter = presenter
            presenter.restoreState(savedInstanceState)
        }

        // With attachToRoot false, inflate returns the inflated root view itself.
        bindViews(view!!)
        return view
    }

    /**
     * Drops the view references so the fragment doesn't hold on to the destroyed view hierarchy.
     */
    override fun onDestroyView() {
        scrollView = null
        infoLayout = null
        mapContainer = null
        overlayView = null
        rideNameView = null
        rideDateView = null

        iconView = null
        headerLayout = null
        descriptionView = null
        thumbnailLayout = null
        thumbnailView = null
        nameView = null
        subtitleView = null
        hintView = null
        statsView = null
        actionButton = null
        progressBar = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(true)

        // The map is requested only while none has been received; an existing map fragment is reused.
        if (map == null) {
            val existing = getChildFragmentManager().findFragmentById(R.id.D8) as? SupportMapFragment
            // Reusing a map fragment that survived recreation avoids stacking a second one in the
            // same container.
            if (existing != null) existing.getMapAsync(mapReadyCallback) else addMapFragment()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state before super runs, so the restore path in onCreateView
        // can rebuild it from the same Bundle.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateViews()
        showRideSummary()
        // Registered after the views are filled, so the pre-draw measurement sees the final
        // content height.
        scrollView?.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
    }

    companion object {
        /**
         * The only construction path that gives the presenter a ride; set it before the fragment
         * is shown, because onCreateView builds a presenter only when restoring from saved state.
         */
        fun newInstance(ride: Ride): CreateRideOverviewFragment {
            val fragment: CreateRideOverviewFragment = CreateRideOverviewFragment()
            fragment.presenter = CreateRideOverviewPresenter(fragment, ride)

            return fragment
        }
    }
}
