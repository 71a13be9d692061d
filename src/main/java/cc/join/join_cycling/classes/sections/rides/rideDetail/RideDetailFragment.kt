/*
 * Shows the detail screen for one ride as the view half of a presenter pair. The fragment holds
 * view references and forwards each tap to RideDetailPresenter. The presenter calls back through
 * RideDetailInterface to fill in text, toggle sections and open dialogs. The presenter comes
 * either from newInstance with a Ride or, after recreation, from the saved bundle in onCreateView,
 * and click handlers reach it only once it exists. The map lives in a child SupportMapFragment;
 * once the map is ready, it is configured and refresh draws the route on it. View fields exist
 * only between bindViews and onDestroyView, so every access to them is a safe call.
 */
package cc.join.join_cycling.classes.sections.rides.rideDetail

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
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
import androidx.core.widget.NestedScrollView
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.routeInMap.RouteInMapHelper
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeRelativeLayout
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout
import cc.join.join_cycling.classes.extensions.applyDefaults
import cc.join.join_cycling.classes.managers.PermissionsManager
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.RoundedThumbnailView
import cc.join.join_cycling.classes.views.StatsView
import cc.join.join_cycling.classes.views.routeSourceView.RouteSourceView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment

/**
 * Implements RideDetailInterface so the presenter can drive these views. Every view field is
 * nullable because it is valid only while the view hierarchy exists.
 */
class RideDetailFragment : BaseFragment(), RideDetailInterface {
    // region Variables
    private var placeholderLayout: RelativeLayout? = null
    private var detailContainer: RelativeLayout? = null
    private var primaryButton: Button? = null
    private var retryButton: Button? = null
    private var loadingOverlay: View? = null
    private var routeSection: RelativeLayout? = null
    private var bottomPanel: RelativeLayout? = null
    private var shareButton: ShadeImageButton? = null
    private var refreshLayout: WheelRefreshLayout? = null

    private var scrollView: NestedScrollView? = null
    private var routeSourceView: RouteSourceView? = null
    private var routeMapButton: ShadeImageButton? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var statsLayout: RelativeLayout? = null
    private var descriptionView: TextView? = null
    private var statsView: StatsView? = null
    private var ownerLayout: RelativeLayout? = null
    private var avatarView: RoundedThumbnailView? = null
    private var ownerNameView: TextView? = null
    private var dateView: TextView? = null
    private var badgeView: TextView? = null
    private var footerLayout: RelativeLayout? = null
    private var actionButton: Button? = null
    private var actionLayout: ShadeRelativeLayout? = null
    private var secondaryButton: Button? = null
    private var progressBar: ProgressBar? = null
    private var loadingContainer: RelativeLayout? = null
    private var map: GoogleMap? = null
    private var presenter: RideDetailPresenter? = null
    /**
     * Becomes true only when adding the map fragment throws. onResume then retries the add through
     * ensureMapLoaded, and a successful add sets it back to false.
     */
    private var mapAddPending: Boolean = false
    /**
     * Stores the delivered map, then configures it and reruns refresh. refresh skips route drawing
     * while map is null, so this second pass is what puts the route on the map.
     */
    private val mapReadyCallback: OnMapReadyCallback = OnMapReadyCallback { _map ->
        map = _map
        this@RideDetailFragment.configureMap()
        this@RideDetailFragment.refresh()
    }
    /**
     * Returning true consumes the marker tap, so the map's default marker handling is skipped and
     * the route detail opens instead.
     */
    private val markerClickListener: GoogleMap.OnMarkerClickListener = GoogleMap.OnMarkerClickListener { _ ->
        presenter?.openRouteDetail()
        true
    }
    // endregion Variables
    // region Internal Methods
    private fun applyTypefaces(rootView: View) {
        titleView?.typeface = JOINApplication.gothamMediumTypeface
        subtitleView?.typeface = JOINApplication.gothamLightTypeface
        descriptionView?.typeface = JOINApplication.gothamBoldTypeface
        dateView?.typeface = JOINApplication.gothamLightTypeface
        badgeView?.typeface = JOINApplication.gothamBoldTypeface
        ownerNameView?.typeface = JOINApplication.gothamLightTypeface
        actionButton?.typeface = JOINApplication.gothamLightTypeface
        rootView.findViewById<TextView>(R.id.e6)?.typeface = JOINApplication.gothamLightTypeface
        rootView.findViewById<TextView>(R.id.T4)?.typeface = JOINApplication.gothamMediumTypeface
        rootView.findViewById<TextView>(R.id.fa)?.typeface = JOINApplication.gothamLightTypeface
        rootView.findViewById<TextView>(R.id.O7)?.typeface = JOINApplication.gothamBoldTypeface
        rootView.findViewById<TextView>(R.id.j4)?.typeface = JOINApplication.gothamMediumTypeface
        rootView.findViewById<TextView>(R.id.h4)?.typeface = JOINApplication.gothamBoldTypeface
        retryButton?.typeface = JOINApplication.gothamLightTypeface
        primaryButton?.typeface = JOINApplication.gothamLightTypeface
    }

    /**
     * Runs from onResume and does nothing unless an earlier addMapFragment failed.
     */
    private fun ensureMapLoaded() {
        if (!mapAddPending) return
        this.addMapFragment()
    }

    /**
     * Adds a fresh map fragment into the map container and asks for the map asynchronously. Any
     * exception, such as committing a transaction after state has been saved, leaves the add
     * pending so that onResume retries it.
     */
    private fun addMapFragment() {
        try {
            val mapFragment = SupportMapFragment()
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.D8, mapFragment)
            fragmentTransaction.commit()
            // The map is delivered later to mapReadyCallback. Until then map stays null and the
            // map-dependent steps in refresh are skipped.
            mapFragment.getMapAsync(mapReadyCallback)
            mapAddPending = false
        } catch (ignored: Exception) {
            // Retried from onResume
            mapAddPending = true
        }
    }

    /**
     * Turns the map into a static preview. After the defaults are applied, all gestures are turned
     * off so it cannot be panned or zoomed. A tap on the map or on a marker opens the route detail
     * instead.
     */
    private fun configureMap() {
        map?.let { googleMap ->
            googleMap.applyDefaults()
        }
        map?.uiSettings?.setAllGesturesEnabled(false)
        // The padding is 10 dp left and right, none on top and 50 dp at the bottom, which narrows
        // the area the camera keeps its content in.
        map?.setPadding(
            DimensionsUtils.dpToPx(10f),
            0,
            DimensionsUtils.dpToPx(10f),
            DimensionsUtils.dpToPx(50f)
        )
        map?.setOnMapClickListener {
            presenter?.openRouteDetail()
        }
        map?.setOnMarkerClickListener(markerClickListener)
        // Fading the overlay to zero alpha reveals the map once it is ready. onViewCreated runs
        // the same fade when data is already loaded.
        loadingOverlay?.animate()?.alpha(0f)?.start()
    }

    /**
     * Looks up each held view and wires each control to one presenter action. The handlers read
     * presenter when they are clicked, so a presenter set after binding is still reached.
     */
    private fun bindViews(view: View) {
        placeholderLayout = view.findViewById(R.id.f4)
        detailContainer = view.findViewById(R.id.ab)
        primaryButton = view.findViewById(R.id.Za)
        retryButton = view.findViewById(R.id.Ic)
        shareButton = view.findViewById(R.id.f)
        refreshLayout = view.findViewById(R.id.vc)
        scrollView = view.findViewById(R.id.Hd)
        loadingOverlay = view.findViewById(R.id.F8)
        routeSection = view.findViewById(R.id.d6)
        bottomPanel = view.findViewById(R.id.S4)
        routeSourceView = view.findViewById(R.id.id)
        routeMapButton = view.findViewById(R.id.v3)
        titleView = view.findViewById(R.id.If)
        subtitleView = view.findViewById(R.id.H2)
        statsLayout = view.findViewById(R.id.Z2)
        descriptionView = view.findViewById(R.id.a3)
        statsView = view.findViewById(R.id.Ie)
        ownerLayout = view.findViewById(R.id.Ha)
        avatarView = view.findViewById(R.id.u5)
        dateView = view.findViewById(R.id.v5)
        badgeView = view.findViewById(R.id.Dc)
        ownerNameView = view.findViewById(R.id.Z9)
        footerLayout = view.findViewById(R.id.h)
        actionButton = view.findViewById(R.id.Qc)
        actionLayout = view.findViewById(R.id.N7)
        secondaryButton = view.findViewById(R.id.fa)
        progressBar = view.findViewById(R.id.h8)
        loadingContainer = view.findViewById(R.id.i8)
        // Typefaces are applied only after the fields above are set, because applyTypefaces reads
        // them.
        this.applyTypefaces(view)
        refreshLayout?.setOnRefreshListener {
            presenter?.reloadData()
        }
        routeSection?.setOnClickListener {
            presenter?.openNavigation()
        }
        bottomPanel?.setOnClickListener {
            presenter?.dismissBottomPanel()
        }
        primaryButton?.setOnClickListener {
            presenter?.openGroupDetail()
        }
        retryButton?.setOnClickListener {
            presenter?.reloadData()
        }
        shareButton?.setOnClickListener {
            presenter?.shareRide()
        }
        routeMapButton?.setOnClickListener {
            presenter?.loadRoute()
        }
        actionLayout?.setOnClickListener {
            presenter?.openInvitePeople()
        }
        actionButton?.setOnClickListener {
            presenter?.onPrimaryAction()
        }
        secondaryButton?.setOnClickListener {
            presenter?.showBottomDialog()
        }
        view.findViewById<ShadeImageButton>(R.id.j0)?.setOnClickListener {
            presenter?.navigateBack()
        }
        // These two lookups are not safe calls, so binding requires both ids to be in the layout.
        // R.id.Ha is the same view that is held as ownerLayout.
        view.findViewById<RelativeLayout>(R.id.Ha).setOnClickListener {
            presenter?.openParticipantsList()
        }
        view.findViewById<ShadeImageButton>(R.id.u).setOnClickListener {
            presenter?.addToCalendar()
        }
    }
    // endregion Internal Methods
    // region Override Methods
    override fun showConfirmDialog(message: String, onAcceptClickListener: DialogInterface.OnClickListener) {
        activity?.let { hostActivity ->
            val alertDialog = AlertDialog.Builder(hostActivity)
            alertDialog.setTitle(R.string.y)
            alertDialog.setMessage(message)
            alertDialog.setCancelable(true)
            alertDialog.setPositiveButton(R.string.M0, onAcceptClickListener)
            alertDialog.setNegativeButton(R.string.B0, null)
            alertDialog.create().show()
        }
    }

    override fun setActionButton(text: String, backgroundRes: Int) {
        actionButton?.text = text
        actionButton?.setBackgroundResource(backgroundRes)
    }

    override fun showOrganizer() {
        // With no presenter the method returns before any view changes.
        val presenter = this.presenter ?: return
        ownerLayout?.visibility = View.VISIBLE
        avatarView?.loadThumbnail(presenter.organizerThumbnailUrl, presenter.organizerInitials)
        dateView?.text = presenter.organizerDisplayName
        badgeView?.run {
            // The badge and ownerNameView both follow the presenter's participant check. The badge
            // shows participantsText, ownerNameView shows spotsLeft, and dateView above carries
            // the organizer's display name.
            visibility = if (presenter.hasParticipants()) View.VISIBLE else View.GONE
            text = presenter.participantsText
        }
        ownerNameView?.run {
            visibility = if (presenter.hasParticipants()) View.VISIBLE else View.GONE
            text = presenter.spotsLeft
        }
    }

    override fun setRouteSectionVisible(visible: Boolean) {
        routeSection?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onRideLoaded() {
        loadingContainer?.visibility = View.GONE
    }

    override fun fadeOutBottomPanel() {
        // fillAfter keeps the panel at zero alpha after the 300 ms fade. Its visibility is not
        // changed, so refresh still decides whether it is shown.
        val fade = AlphaAnimation(1f, 0f)
        fade.duration = 300
        fade.fillAfter = true
        bottomPanel?.startAnimation(fade)
    }

    override val hasStoragePermission: Boolean
        get() = PermissionsManager.checkStoragePermission(this, true)

    /**
     * Uses the same title and OK button as the other dialogs. A null message falls back to a fixed
     * string resource read through the application context.
     */
    override fun showError(message: String?) {
        activity?.let { hostActivity ->
            val alertDialog = AlertDialog.Builder(hostActivity)
            alertDialog.setTitle(R.string.y)
            alertDialog.setMessage(message ?: JOINApplication.appContext.getString(R.string.A))
            alertDialog.setCancelable(true)
            alertDialog.setPositiveButton(R.string.M0, null)
            alertDialog.create().show()
        }
    }

    override fun setActionButtonVisible(visible: Boolean) {
        actionButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Like showLoadFailed, this stops refreshing, hides the scroll view and shows the placeholder.
     * The difference is that this keeps detailContainer visible, while showLoadFailed hides it.
     */
    override fun showPrivateGroup() {
        refreshLayout?.isRefreshing = false
        scrollView?.visibility = View.GONE
        placeholderLayout?.visibility = View.VISIBLE
        detailContainer?.visibility = View.VISIBLE
    }

    /**
     * requireActivity throws when the fragment is detached, unlike the dialog methods, which check
     * activity for null and skip.
     */
    override val hostActivity: Activity
        get() = requireActivity()

    override fun enableShareButton() {
        shareButton?.isClickable = true
    }

    override fun showInfoDialog(title: String, message: String) {
        activity?.let { hostActivity ->
            val alertDialog = AlertDialog.Builder(hostActivity)
            alertDialog.setTitle(title)
            alertDialog.setMessage(message)
            alertDialog.setCancelable(true)
            alertDialog.setPositiveButton(R.string.M0, null)
            alertDialog.create().show()
        }
    }

    /**
     * Stops the pull-to-refresh spinner in both cases, so a swipe-started reload ends as soon as
     * the presenter reports progress either way.
     */
    override fun setProgressVisible(visible: Boolean) {
        refreshLayout?.isRefreshing = false
        progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showLoadFailed() {
        refreshLayout?.isRefreshing = false
        scrollView?.visibility = View.GONE
        placeholderLayout?.visibility = View.VISIBLE
        detailContainer?.visibility = View.GONE
    }

    /**
     * Rebuilds every data-driven view from presenter getters. It runs from the presenter, from
     * mapReadyCallback and from onViewCreated, so each step sets state outright and can be
     * repeated. The placeholder is hidden first and the scroll view is shown last.
     */
    override fun refresh() {
        val presenter = this.presenter ?: return
        placeholderLayout?.visibility = View.GONE
        routeSourceView?.showSource(presenter.routeSourceType)
        routeMapButton?.visibility = if (presenter.hasRoute) View.VISIBLE else View.GONE
        bottomPanel?.visibility = if (presenter.isRouteOnly) View.VISIBLE else View.GONE
        // The route section, whose tap opens navigation, is shown only to active participants.
        routeSection?.visibility = if (presenter.isActiveParticipant) View.VISIBLE else View.GONE
        titleView?.text = presenter.rideTitle
        subtitleView?.text = presenter.dateText
        statsView?.showSummary(
            iconRes = presenter.bikeIconRes,
            labelRes = presenter.bikeLabelRes,
            distanceMeters = presenter.distance,
            elevationLabelRes = presenter.experienceLabelRes,
            elevationMeters = presenter.routeElevation
        )
        statsLayout?.visibility = if (presenter.hasDescription) View.VISIBLE else View.GONE
        descriptionView?.text = presenter.description
        // Button state is delegated to the presenter before the joined-only invite control and the
        // owner-only options button are toggled.
        presenter.updateButtons()
        actionLayout?.visibility = if (presenter.isJoined) View.VISIBLE else View.GONE
        // The options sheet edits, and for the organizer joins, leaves and deletes: the organizer's alone.
        secondaryButton?.visibility = if (presenter.canParticipateInGroup() && presenter.isOwner) View.VISIBLE else View.GONE
        // A fresh RouteInMapHelper wraps the current map on each pass. Without a map this step is
        // skipped until mapReadyCallback calls refresh again.
        map?.let { googleMap ->
            presenter.drawRouteOnMap(RouteInMapHelper(googleMap))
        }
        scrollView?.visibility = View.VISIBLE
    }

    override fun loadMap() {
        // Asks for the map only if none has been delivered yet; an existing map fragment is reused.
        if (map == null) {
            // Checking the container first reuses a map fragment that the child fragment manager
            // already restored, instead of stacking a second one on top.
            val existing = childFragmentManager.findFragmentById(R.id.D8) as? SupportMapFragment
            if (existing != null) existing.getMapAsync(mapReadyCallback) else this.addMapFragment()
        }
    }

    override fun showSnackbar(message: String) {
        (activity as? BaseActivity)?.showSnackbar(message)
    }
    // endregion Override Methods
    // region Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.r1, container, false)
        // The presenter is rebuilt from the bundle only when state was saved and no presenter
        // survived. It gets no Ride and takes its data from restoreState instead.
        if (savedInstanceState != null && presenter == null) {
            presenter = RideDetailPresenter(this, null).also { presenter ->
                presenter.restoreState(savedInstanceState)
            }
        }
        this.bindViews(view)
        return view
    }

    override fun onDestroy() {
        // Receivers are released when the fragment itself is destroyed, not its view, because the
        // presenter stays alive across view recreation.
        presenter?.unregisterReceivers()
        super.onDestroy()
    }

    /**
     * Clearing every view reference lets the old hierarchy be collected while the fragment is
     * retained. The presenter is kept, so data loaded earlier survives into the next onCreateView.
     */
    override fun onDestroyView() {
        placeholderLayout = null
        detailContainer = null
        primaryButton = null
        retryButton = null
        loadingOverlay = null
        routeSection = null
        bottomPanel = null
        shareButton = null
        refreshLayout = null
        scrollView = null
        routeSourceView = null
        routeMapButton = null
        titleView = null
        subtitleView = null
        statsLayout = null
        descriptionView = null
        statsView = null
        ownerLayout = null
        avatarView = null
        ownerNameView = null
        dateView = null
        badgeView = null
        footerLayout = null
        actionButton = null
        actionLayout = null
        secondaryButton = null
        progressBar = null
        loadingContainer = null
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An empty permissions array, which the platform delivers when a request is interrupted,
        // is ignored.
        if (permissions.isEmpty()) return
        when (requestCode) {
            112 -> {
                // Only request code 112 is handled, and only the first result is read. An empty
                // results array counts as denied.
                val permissionGranted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                presenter?.onStoragePermissionResult(permissionGranted)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The share button is re-enabled and a failed map add is retried on every resume, not only
        // the first.
        updateStatusBarAppearance(true)
        // The share button may have been left unclickable, so it is re-enabled on every resume.
        shareButton?.isClickable = true
        this.ensureMapLoaded()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state before the superclass saves, and onCreateView hands that
        // bundle back to a new presenter after recreation.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With data already loaded, for example when the view is recreated while the fragment is
        // kept, the views are filled at once and both loading layers are dismissed. Otherwise the
        // progress bar shows and a reload starts.
        if (presenter?.isDataLoaded() == true) {
            this.refresh()
            this.showOrganizer()
            loadingOverlay?.animate()?.alpha(0f)?.start()
            loadingContainer?.visibility = View.GONE
        } else {
            this.setProgressVisible(true)
            presenter?.reloadData()
        }
    }
    // endregion Lifecycle

    companion object {
        // region Static Methods
        fun newInstance(ride: Ride): RideDetailFragment {
            // The presenter is attached before the fragment is shown, so onCreateView skips the
            // bundle path. The presenter lives only in this field, so after recreation it comes
            // back through saveState and restoreState.
            val fragment = RideDetailFragment()
            fragment.presenter = RideDetailPresenter(fragment, ride)
            return fragment
        }
        // endregion Static Methods
    }
}
