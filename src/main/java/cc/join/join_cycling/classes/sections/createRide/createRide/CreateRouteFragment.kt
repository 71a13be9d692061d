/*
 * Runs the view side of a map-based route editor, while a presenter (a CreateRoutePresenter or an
 * EditRoutePresenter) holds the route logic and calls back through CreateRouteInterface. The
 * companion factories create the fragment and set its presenter directly. After recreation,
 * onCreateView rebuilds the presenter from the class name that onSaveInstanceState stored in the
 * bundle. View creation binds the widgets and then either adds a SupportMapFragment, whose async
 * callback wires map listeners and loads the initial route, or reuses the GoogleMap kept from an
 * earlier view. The four route-mode panels and the mode picker share one picker container, whose
 * height, margins and alpha are animated together when the active panel changes.
 */
package cc.join.join_cycling.classes.sections.createRide.createRide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Point
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import cc.join.BikeType
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.BikeTypePickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.OnBikeSelectedListener
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.OnStringSelectedListener
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.StringPickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.StringPickerAdapterDataSource
import cc.join.join_cycling.classes.customControls.pageControl.PageControl
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.extensions.applyDefaultSettings
import cc.join.join_cycling.classes.extensions.recoverFromCameraError
import cc.join.join_cycling.classes.managers.PermissionsManager
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.models.routes.Route
import cc.join.join_cycling.classes.utils.DimensionsUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import kotlin.Pair
import me.grantland.widget.AutofitTextView

class CreateRouteFragment : BaseFragment(), CreateRouteInterface {

    /**
     * Presenter that receives every user action and decides what the view shows; it is set by a
     * companion factory or rebuilt in onCreateView, and most callbacks do nothing while it is
     * null.
     */
    private var presenter: CreateRoutePresenter? = null
    private var menuButton: ShadeImageButton? = null
    private var startPanel: RelativeLayout? = null
    private var titleText: TextView? = null
    private var locateButton: ShadeImageButton? = null
    private var mapContainer: FrameLayout? = null
    private var touchOverlay: RelativeLayout? = null
    private var googleMap: GoogleMap? = null
    private var distanceBar: View? = null
    private var distanceText: TextView? = null
    private var elevationText: TextView? = null
    private var bottomPanel: RelativeLayout? = null
    private var undoPanel: RelativeLayout? = null
    private var progressBar: ProgressBar? = null
    private var pickerContainer: RelativeLayout? = null
    private var stringPicker: HorizontalPickerView? = null
    private var bikeTypePicker: HorizontalPickerView? = null
    private var pickerSpacer: View? = null
    private var noRouteView: View? = null
    private var customRouteView: View? = null
    private var importRouteView: View? = null
    private var editRouteView: View? = null
    private var descriptionText: AutofitTextView? = null
    private var pageControl: PageControl? = null
    private var nextButton: Button? = null
    private var saveButton: Button? = null
    private var undoButton: ImageButton? = null
    /**
     * Map coordinate of the most recent touch on the overlay, kept so a polyline tap can be
     * reported with its position, since the polyline click callback only supplies the polyline.
     */
    private var lastTouchLatLng: LatLng? = null

    /**
     * One-shot listener: it removes itself after the first global layout, so onMapLayoutReady
     * fires once for each time it is registered (in setupMap, or in bindViews when the map is
     * reused).
     */
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            presenter?.onMapLayoutReady()
            mapContainer?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        }
    }

    /**
     * Asks the presenter to re-read the location setting whenever a broadcast whose action matches
     * the providers-changed pattern arrives; registered in onStart and unregistered in onStop.
     */
    private val gpsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action != null && Regex("android.location.PROVIDERS_CHANGED").matches(action)) {
                presenter?.refreshLocationEnabled()
            }
        }
    }

    /**
     * Lets the presenter reach this fragment as a plain Fragment.
     */
    override fun getFragment(): Fragment = this

    override fun setHeaderTitle(title: String) {
        titleText?.text = title
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_create_route, container, false)
        // The presenter is rebuilt only when state is being restored and no presenter exists yet;
        // an instance made by a factory and still in memory keeps its own presenter.
        if (savedInstanceState != null && presenter == null) {
            val className = savedInstanceState.getString("presenterFinalClass")
            if (className != null) {
                // The saved name is matched against the two known presenter classes; any other
                // class leaves the presenter null.
                val presenterClass = Class.forName(className)
                presenter = when {
                    presenterClass == EditRoutePresenter::class.java -> EditRoutePresenter(this)
                    presenterClass == CreateRoutePresenter::class.java -> CreateRoutePresenter(this)
                    else -> null
                }
            }
            presenter!!.restoreState(savedInstanceState)
        }

        bindViews(rootView)

        // Runs on every view creation, so a pending import is retried each time the view is
        // rebuilt.
        presenter?.onImportRetry()
        return rootView
    }

    /**
     * Only view references are cleared; googleMap and presenter survive, which lets the next
     * bindViews reuse the existing map instead of adding a new map fragment.
     */
    override fun onDestroyView() {
        menuButton = null
        startPanel = null
        titleText = null
        mapContainer = null
        touchOverlay = null
        locateButton = null
        distanceBar = null
        distanceText = null
        elevationText = null
        bottomPanel = null
        undoPanel = null
        progressBar = null
        pickerContainer = null
        stringPicker = null
        bikeTypePicker = null
        noRouteView = null
        customRouteView = null
        importRouteView = null
        editRouteView = null
        pickerSpacer = null
        pageControl = null
        descriptionText = null
        nextButton = null
        saveButton = null
        undoButton = null
        super.onDestroyView()
    }

    /**
     * Looks up each widget and routes its clicks to the matching presenter action; the save and
     * next buttons both trigger onRouteModeConfirm.
     */
    private fun bindViews(rootView: View) {
        menuButton = rootView.findViewById(R.id.create_route_button_menu)
        menuButton?.setOnClickListener {
            presenter?.onBackRequested()
        }
        startPanel = rootView.findViewById(R.id.create_route_buttons_start_panel)
        startPanel?.setOnClickListener {
            presenter?.onSearchRequested()
        }
        titleText = rootView.findViewById(R.id.create_route_title)
        locateButton = rootView.findViewById(R.id.create_route_button_locate)
        locateButton?.setOnClickListener {
            presenter?.onRouteReset()
        }
        mapContainer = rootView.findViewById(R.id.create_route_container_map)
        touchOverlay = rootView.findViewById(R.id.create_route_view_touch_overlay)
        distanceBar = rootView.findViewById(R.id.create_route_view_distance_bar)
        distanceText = rootView.findViewById(R.id.create_route_text_distance)
        elevationText = rootView.findViewById(R.id.create_route_text_elevation)
        bottomPanel = rootView.findViewById(R.id.create_route_panel_bottom)
        bottomPanel?.setOnClickListener {
            presenter?.onLockRoute()
        }
        undoPanel = rootView.findViewById(R.id.create_route_buttons_save_panel)
        undoPanel?.setOnClickListener {
            presenter?.onUndoHintDismissed()
        }
        progressBar = rootView.findViewById(R.id.create_route_progress)
        pickerContainer = rootView.findViewById(R.id.create_route_container_pickers)
        stringPicker = rootView.findViewById(R.id.create_route_picker_options)
        bikeTypePicker = rootView.findViewById(R.id.create_route_picker_bike)
        noRouteView = rootView.findViewById(R.id.create_route_view_no_route_selected)
        customRouteView = rootView.findViewById(R.id.create_route_view_custom_route_selected)
        importRouteView = rootView.findViewById(R.id.create_route_view_import_route_selected)
        editRouteView = rootView.findViewById(R.id.create_route_view_edit_route_selected)
        pickerSpacer = rootView.findViewById(R.id.create_route_view_picker_spacer)
        pageControl = rootView.findViewById(R.id.create_route_page_control)
        descriptionText = rootView.findViewById(R.id.create_route_text_description)
        saveButton = rootView.findViewById(R.id.create_route_button_save)
        saveButton?.setOnClickListener {
            presenter?.onRouteModeConfirm()
        }
        nextButton = rootView.findViewById(R.id.create_route_button_next)
        nextButton?.setOnClickListener {
            presenter?.onRouteModeConfirm()
        }
        undoButton = rootView.findViewById(R.id.create_route_button_resume)
        undoButton?.setOnClickListener {
            presenter?.onUndoClicked()
        }
        rootView.findViewById<ShadeImageButton>(R.id.create_route_button_import_route)?.setOnClickListener {
            presenter?.onImportStravaRequested()
        }
        rootView.findViewById<ShadeImageButton>(R.id.create_route_button_export_route)?.setOnClickListener {
            presenter?.onImportFileRequested()
        }

        // Apply fonts
        applyTypefaces(rootView)

        // When a map survives from an earlier view, the new view hierarchy has none of the
        // listeners, so route views, the layout listener and the touch overlay are wired again
        // here instead of in setupMap.
        if (googleMap == null) {
            addMapFragment()
        } else {
            updateRouteViews()
            mapContainer?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
            touchOverlay?.setOnTouchListener { _, event ->
                val x = event?.x ?: 0f
                val y = event?.y ?: 0f
                // Converts the screen touch to a LatLng through the map projection; returning
                // false leaves the event unconsumed so the map underneath still handles the
                // gesture.
                lastTouchLatLng = googleMap?.projection?.fromScreenLocation(Point(x.toInt(), y.toInt()))
                false
            }
        }

        applyTypefaces(rootView)
        titleText?.text = presenter?.getScreenTitle()
        // Undo starts disabled and is only enabled when the presenter calls setSaveAndUndoEnabled.
        undoButton?.isEnabled = false
    }

    override fun onStart() {
        super.onStart()

        // Listens for the system broadcast sent when location providers are turned on or off, for
        // as long as the fragment is started.
        val filter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        activity?.registerReceiver(gpsReceiver, filter)
    }

    override fun onStop() {
        activity?.unregisterReceiver(gpsReceiver)

        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.let {
            // The concrete presenter class is saved so onCreateView can rebuild the same presenter
            // type before calling restoreState.
            outState.putString("presenterFinalClass", it.javaClass.name)
        }

        presenter?.saveState(outState)

        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results from activities started for this fragment are forwarded to the presenter.
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()

        updateStatusBarAppearance(true)
    }

    /**
     * With no presenter it returns true at once; otherwise it asks the presenter to step back and
     * returns false.
     */
    override fun handleBackPress(): Boolean {
        val presenter = this.presenter ?: return true

        presenter.onStepBack()

        return false
    }

    /**
     * If the map throws IllegalStateException during the camera change, it runs the recovery
     * extension and retries once with a non-animated move.
     */
    override fun moveCamera(point: LatLng, zoom: Float, animate: Boolean) {
        try {
            if (animate) {
                googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(point, zoom))
            } else {
                googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(point, zoom))
            }
        } catch (e: IllegalStateException) {
            googleMap?.recoverFromCameraError()
            googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(point, zoom))
        }
    }

    override fun setLocationEnabled(enabled: Boolean) {
        googleMap?.isMyLocationEnabled = enabled
    }

    /**
     * Forces a new layout, then waits for the next pre-draw so the container has its current size
     * before a bounds-based camera update is applied.
     */
    override fun zoomToBounds(bounds: LatLngBounds, animate: Boolean) {
        mapContainer?.invalidate()
        mapContainer?.requestLayout()

        mapContainer?.viewTreeObserver?.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself first, so the zoom runs only on the first pre-draw
                // after this call.
                mapContainer?.getViewTreeObserver()?.removeOnPreDrawListener(this)
                // 30 dp of padding keeps the route edges clear of the map border.
                val padding = DimensionsUtils.dpToPx(30f)

                try {
                    if (animate) {
                        googleMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))
                    } else {
                        googleMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))
                    }
                } catch (e: IllegalStateException) {
                    googleMap?.recoverFromCameraError()
                    // After a failed update the move is deferred until the map reports it has
                    // loaded; the animate flag is not used on this path.
                    googleMap?.setOnMapLoadedCallback {
                        googleMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))
                    }
                }

                // Returning true lets the pending draw go ahead.
                return true
            }
        })
    }

    override fun addPolyline(polylineOptions: PolylineOptions): Polyline? {
        return googleMap?.addPolyline(polylineOptions)
    }

    override fun addMarker(markerOptions: MarkerOptions): Marker? {
        return googleMap?.addMarker(markerOptions)
    }

    override fun setSaveAndUndoEnabled(enabled: Boolean) {
        saveButton?.isEnabled = enabled
        undoButton?.isEnabled = enabled
    }

    /**
     * Only the first flag is used; the second parameter has no effect here.
     */
    override fun setBikePickerVisible(visible: Boolean, unused: Boolean) {
        bikeTypePicker?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setNextButtonVisible(visible: Boolean) {
        nextButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * While loading, the progress bar shows and touches are disabled on the hosting activity if it
     * is a BaseActivity.
     */
    override fun setLoading(loading: Boolean) {
        progressBar?.visibility = if (loading) View.VISIBLE else View.GONE
        (activity as? BaseActivity)?.setTouchEnabled(!loading)
    }

    override fun hasStorageAccess(): Boolean {
        return PermissionsManager.checkStorageAccess(this, true)
    }

    /**
     * Yes closes the editor through the presenter; No only dismisses the dialog.
     */
    override fun confirmExit() {
        AlertDialog.Builder(activity).setTitle(R.string.create_route_exit_title)
            .setMessage(R.string.create_route_exit_message)
            .setPositiveButton(
                R.string.yes
            ) { _, _ -> presenter?.onClose() }
            .setNegativeButton(R.string.no, null as DialogInterface.OnClickListener?)
            .create().show()
    }

    /**
     * Same behaviour as setLoading.
     */
    override fun setProgressVisible(isVisible: Boolean) {
        progressBar?.visibility = if (isVisible) View.VISIBLE else View.GONE
        (activity as? BaseActivity)?.setTouchEnabled(!isVisible)
    }

    /**
     * Does nothing if the import panel is already visible. The animated path cross-fades from
     * whichever panel getActiveRouteView reports for the presenter's routesType at call time.
     */
    override fun setImportRouteSelected(animated: Boolean) {
        if (importRouteView?.visibility == View.VISIBLE) {
            return
        }

        if (animated) {
            animateRouteSwap(getActiveRouteView(), importRouteView)
        } else {
            // The non-animated path sets all four panels directly, so exactly one of them stays
            // visible.
            noRouteView?.visibility = View.GONE
            customRouteView?.visibility = View.GONE
            importRouteView?.visibility = View.VISIBLE
            editRouteView?.visibility = View.GONE
        }
    }

    /**
     * Same pattern as setImportRouteSelected, for noRouteView.
     */
    override fun setNoRouteSelected(animated: Boolean) {
        if (noRouteView?.visibility == View.VISIBLE) {
            return
        }

        if (animated) {
            animateRouteSwap(getActiveRouteView(), noRouteView)
        } else {
            noRouteView?.visibility = View.VISIBLE
            customRouteView?.visibility = View.GONE
            importRouteView?.visibility = View.GONE
            editRouteView?.visibility = View.GONE
        }
    }

    /**
     * Same visibility rule as the other route-panel setters, with the custom-route panel as the
     * target.
     */
    override fun setCustomRouteSelected(animated: Boolean) {
        if (customRouteView?.visibility == View.VISIBLE) {
            return
        }

        if (animated) {
            animateRouteSwap(getActiveRouteView(), customRouteView)
        } else {
            noRouteView?.visibility = View.GONE
            customRouteView?.visibility = View.VISIBLE
            importRouteView?.visibility = View.GONE
            editRouteView?.visibility = View.GONE
        }
    }

    /**
     * Without an attached activity no dialog is built; the single OK button just dismisses.
     */
    override fun showErrorDialog(message: String?) {
        activity?.let {
            AlertDialog.Builder(it)
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create().show()
        }
    }

    /**
     * Same visibility rule as the other route-panel setters, with the edit-route panel as the
     * target.
     */
    override fun setEditRouteSelected(animated: Boolean) {
        if (editRouteView?.visibility == View.VISIBLE) {
            return
        }

        if (animated) {
            animateRouteSwap(getActiveRouteView(), editRouteView)
        } else {
            noRouteView?.visibility = View.GONE
            customRouteView?.visibility = View.GONE
            importRouteView?.visibility = View.GONE
            editRouteView?.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the page indicator with one dot per step and marks the current one, e.g. stepCount 3
     * and stepIndex 1 selects the middle dot.
     */
    override fun showStepDescription(text: String, stepCount: Int, stepIndex: Int) {
        pageControl?.visibility = View.VISIBLE
        pageControl?.numItems = stepCount
        pageControl?.setSelectedPage(stepIndex)

        descriptionText?.text = text
    }

    /**
     * The presenter supplies the save button's label for the current mode.
     */
    override fun setModeLabel(label: String) {
        saveButton?.text = label
    }

    /**
     * Both views fade by alpha only, so their visibility and layout space do not change; the undo
     * panel appears only when show is true and the presenter's canShowUndo also returns true.
     */
    override fun setUndoVisible(show: Boolean) {
        locateButton?.animate()?.setDuration(200)?.alpha(if (show) 1f else 0f)?.start()
        undoPanel?.animate()?.setDuration(200)?.alpha(if (show && presenter?.canShowUndo() == true) 1f else 0f)?.start()
    }

    /**
     * The bar is made visible first so the fade can run. When animated is true it fades to alpha 1
     * and stays visible; when false it fades to 0 and is set to GONE at the end. The texts are
     * updated either way.
     */
    override fun setRouteHeader(animated: Boolean, distance: String, elevation: String) {
        distanceBar?.visibility = View.VISIBLE
        distanceBar?.animate()?.setDuration(200)?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                distanceBar?.visibility = if (animated) View.VISIBLE else View.GONE
            }
        })?.alpha(if (animated) 1f else 0f)?.start()
        distanceText?.text = distance
        elevationText?.text = elevation
    }

    /**
     * Changes alpha only, so isBottomPanelVisible, which reads visibility, gives the same answer
     * before and after.
     */
    override fun setBottomPanelVisible(visible: Boolean) {
        bottomPanel?.animate()?.setDuration(200)?.alpha(if (visible) 1f else 0f)?.start()
    }

    override fun setActionsVisible(isVisible: Boolean) {
        startPanel?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Fades the undo hint by alpha without checking canShowUndo, unlike setUndoVisible.
     */
    override fun setUndoHintVisible(isVisible: Boolean) {
        undoPanel?.animate()?.setDuration(200)?.alpha(if (isVisible) 1f else 0f)?.start()
    }

    override fun isModePickerVisible(): Boolean {
        return stringPicker?.visibility == View.VISIBLE
    }

    override fun isBottomPanelVisible(): Boolean {
        return bottomPanel?.visibility == View.VISIBLE
    }

    override fun setModePickerVisible(isVisible: Boolean, animate: Boolean) {
        // Returns early when the picker is already in the requested state, so repeated calls do
        // not restart animations.
        if (stringPicker?.visibility == (if (isVisible) View.VISIBLE else View.GONE)) {
            return
        }

        // Showing the mode picker always hides the step page indicator.
        if (isVisible) {
            pageControl?.visibility = View.GONE
        }

        if (animate) {
            if (isVisible) {
                // When the picker appears, the spacer swaps out for the active route panel and the
                // picker fades in; hiding does the reverse.
                animateRouteSwap(pickerSpacer, getActiveRouteView())
                createShowAnimator(stringPicker).start()
            } else {
                animateRouteSwap(getActiveRouteView(), pickerSpacer)
                createHideAnimator(stringPicker).start()
            }
        } else {
            // The non-animated path sets the picker, spacer and active panel directly: the picker
            // and active panel share the same visibility, and the spacer takes the opposite.
            stringPicker?.visibility = if (isVisible) View.VISIBLE else View.GONE
            pickerSpacer?.visibility = if (isVisible) View.GONE else View.VISIBLE
            getActiveRouteView()?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    fun hasLocationPermission(): Boolean {
        return PermissionsManager.checkLocationPermission(this, true)
    }

    // Degrees of latitude and longitude covered by one pixel of the map container
    override fun getDegreesPerPixel(): Pair<Double, Double> {
        val googleMap = googleMap

        if (googleMap != null) {
            val bounds = googleMap.projection.visibleRegion.latLngBounds
            val verticalDifference = bounds.northeast.latitude - bounds.southwest.latitude
            val horizontalDifference = bounds.northeast.longitude - bounds.southwest.longitude
            // On a zero-size container the Double division yields infinity or NaN instead of
            // throwing.
            val verticalValue = verticalDifference / (mapContainer?.height?.toDouble() ?: 0.0)
            val horizontalValue = horizontalDifference / (mapContainer?.width?.toDouble() ?: 0.0)

            return Pair(verticalValue, horizontalValue)
        }

        return Pair(0.0, 0.0)
    }

    /**
     * Fades the bottom panel to match the presenter's shouldShowBottomPanel; it does nothing if
     * either the panel or the presenter is missing.
     */
    override fun refreshBottomPanel() {
        val bSheetLayout = bottomPanel
        val presenter = presenter
        if (bSheetLayout != null && presenter != null) {
            fadeLayout(bSheetLayout, presenter.shouldShowBottomPanel())
        }
    }

    /**
     * Cross-fades two panels inside the picker container and resizes the container. Heights come
     * from layout params, and the picker height is counted on any side that is not the spacer.
     * Example: from a 100 px panel to a 40 px spacer with a 60 px picker, the container ends at 40
     * and the start height is 160.
     */
    private fun animateRouteSwap(from: View?, to: View?) {
        val fromHeight = from?.layoutParams?.height ?: 0
        val toHeight = to?.layoutParams?.height ?: 0
        val pickerHeight = stringPicker?.layoutParams?.height ?: 0
        val endHeight = if (to == pickerSpacer) toHeight else toHeight + pickerHeight
        val startHeight = if (from == pickerSpacer) fromHeight else pickerHeight + fromHeight
        val showAnimator = createShowAnimator(to)
        val hideAnimator = createHideAnimator(from)
        val changeHeightAnimator = createHeightAnimator(pickerContainer, endHeight)
        val animatorSet = AnimatorSet()

        // Growing case, e.g. spacer 40 to panel 150 with picker 60: end height 210, start 40, and
        // the incoming panel's margin runs from -170 to 0. AnimatorSet starts the height and
        // margin change only after both fades finish.
        if (toHeight > fromHeight) {
            val changeTopMarginAnimator = createTopMarginAnimator(to, startHeight - endHeight, 0)

            animatorSet.play(changeHeightAnimator)
                .with(changeTopMarginAnimator)
                .after(showAnimator)
                .after(hideAnimator)
            animatorSet.start()
        } else if (fromHeight > toHeight) {
            val changeTopMarginAnimator = createTopMarginAnimator(from, 0, endHeight - startHeight)

            animatorSet.play(changeHeightAnimator)
                .with(changeTopMarginAnimator)
                .with(showAnimator)
                .with(hideAnimator)
            animatorSet.start()
        } else {
            // With equal heights only the two fades run, side by side.
            animatorSet.play(showAnimator)
                .with(hideAnimator)
            animatorSet.start()
        }
    }

    /**
     * Sets the typefaces held on JOINApplication on the mode labels, panel texts, header and
     * buttons; the fields must already be bound for the last six assignments to apply.
     */
    private fun applyTypefaces(rootView: View) {
        rootView.findViewById<AutofitTextView>(R.id.create_route_text_no_route_selected).typeface =
            JOINApplication.gothamBookTypeface

        rootView.findViewById<AutofitTextView>(R.id.create_route_text_custom_route_selected).typeface =
            JOINApplication.gothamBookTypeface

        rootView.findViewById<AutofitTextView>(R.id.create_route_text_import_route_selected).typeface =
            JOINApplication.gothamBookTypeface

        rootView.findViewById<AutofitTextView>(R.id.create_route_text_edit_route_selected).typeface =
            JOINApplication.gothamBookTypeface

        rootView.findViewById<TextView>(R.id.create_route_text_left_panel).typeface =
            JOINApplication.gothamBoldTypeface

        rootView.findViewById<TextView>(R.id.create_route_text_right_panel).typeface =
            JOINApplication.gothamBoldTypeface

        rootView.findViewById<TextView>(R.id.create_route_text_start_panel).typeface =
            JOINApplication.gothamBookTypeface

        titleText?.typeface = JOINApplication.gothamMediumTypeface
        distanceText?.typeface = JOINApplication.gothamMediumTypeface
        elevationText?.typeface = JOINApplication.gothamMediumTypeface
        descriptionText?.typeface = JOINApplication.gothamBookTypeface
        nextButton?.typeface = JOINApplication.gothamBoldTypeface
        saveButton?.typeface = JOINApplication.gothamBoldTypeface
    }

    /**
     * Animates from the view's measured height to the target over 200 ms by rewriting
     * layoutParams.height on each frame; the params are only set when they are
     * RelativeLayout.LayoutParams.
     */
    private fun createHeightAnimator(view: View?, toHeight: Int): Animator {
        val animator = ValueAnimator.ofInt(view?.height ?: 0, toHeight)

        animator.duration = 200
        animator.addUpdateListener { animation: ValueAnimator ->
            val params = view?.layoutParams?.let { it as? RelativeLayout.LayoutParams }

            params?.height = animation.animatedValue as Int
            view?.layoutParams = params
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // A final layout request on the container once the height settles.
                pickerContainer?.requestLayout()
            }
        })

        return animator
    }

    /**
     * The start margin is applied right away when the animator is built, not when it starts, so a
     * view waiting in an AnimatorSet is already offset.
     */
    private fun createTopMarginAnimator(view: View?, startTopMargin: Int, endTopMargin: Int): Animator {
        val layoutParams = view?.layoutParams?.let { it as? RelativeLayout.LayoutParams }

        layoutParams?.topMargin = startTopMargin

        view?.layoutParams = layoutParams

        val animator = ValueAnimator.ofInt(startTopMargin, endTopMargin)

        animator.duration = 200
        animator.addUpdateListener { animation: ValueAnimator ->
            layoutParams?.topMargin = animation.animatedValue as Int
            view?.layoutParams = layoutParams
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Whatever endTopMargin was, the margin returns to 0 when the animation ends, e.g.
                // after animating to -120.
                layoutParams?.topMargin = 0
                view?.layoutParams = layoutParams
            }
        })

        return animator
    }

    /**
     * Fades from 1 to 0 over 200 ms, then sets the view GONE so it no longer takes layout space.
     */
    private fun createHideAnimator(view: View?): Animator {
        val animator1 = ValueAnimator.ofFloat(1f, 0f)

        animator1.duration = 200
        animator1.addUpdateListener { animation: ValueAnimator ->
            view?.alpha = animation.animatedValue as Float
        }
        animator1.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                view?.visibility = View.GONE
            }
        })

        return animator1
    }

    private fun createShowAnimator(view: View?): Animator {
        // Visibility and zero alpha are set at build time, so the view is present but transparent
        // before the fade begins.
        view?.visibility = View.VISIBLE
        view?.alpha = 0f

        val animator = ValueAnimator.ofFloat(0f, 1f)

        animator.duration = 200
        animator.addUpdateListener { animation: ValueAnimator ->
            view?.alpha = animation.animatedValue as Float
        }
        return animator
    }

    /**
     * Maps the presenter's routesType to its panel; returns null when there is no presenter or the
     * type matches none of the four cases.
     */
    private fun getActiveRouteView(): View? {
        return when (presenter?.routesType) {
            CreateRoutePresenter.RoutesType.NO_ROUTE -> noRouteView
            CreateRoutePresenter.RoutesType.CUSTOM_ROUTE -> customRouteView
            CreateRoutePresenter.RoutesType.IMPORT_ROUTE -> importRouteView
            CreateRoutePresenter.RoutesType.EDIT_ROUTE -> editRouteView
            else -> null
        }
    }

    private fun fadeLayout(layout: RelativeLayout, visible: Boolean) {
        layout.animate().setDuration(200).alpha(if (visible) 1f else 0f).start()
    }

    private fun addMapFragment() {
        // A new child map fragment is committed into the map container; the map reaches this
        // fragment only through the async callback.
        val mapFragment: SupportMapFragment = SupportMapFragment()
        val ft: FragmentTransaction = childFragmentManager.beginTransaction()

        ft.add(R.id.create_route_container_map, mapFragment)
        ft.commit()

        // Once the map is ready it is stored, its listeners are wired, and the initial route is
        // loaded, in that order, so the presenter's later map calls find a map.
        mapFragment.getMapAsync { googleMap ->
            this.googleMap = googleMap
            setupMap()
            updateRouteViews()
        }
    }

    /**
     * Asks the presenter to load its initial route. Only when that yields no route data does it
     * show the panel for the current routesType without animation and build the pickers.
     */
    private fun updateRouteViews() {
        presenter?.let {
            it.loadInitialRoute()

            if (!it.hasRouteData()) {
                when (it.routesType) {
                    CreateRoutePresenter.RoutesType.NO_ROUTE -> setNoRouteSelected(false)
                    CreateRoutePresenter.RoutesType.CUSTOM_ROUTE -> setCustomRouteSelected(false)
                    CreateRoutePresenter.RoutesType.IMPORT_ROUTE -> setImportRouteSelected(false)
                    CreateRoutePresenter.RoutesType.EDIT_ROUTE -> setEditRouteSelected(false)
                    else -> { }
                }

                setupPickers()
            }
        }
    }

    private fun setupMap() {
        googleMap?.applyDefaultSettings()

        mapContainer?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)

        // Location services start only when the permission check passes.
        if (hasLocationPermission()) {
            presenter?.startLocationServices()
        }

        googleMap?.setOnMapClickListener { latLng: LatLng ->
            presenter?.onMapClicked(latLng)
        }
        // Returning true consumes marker taps, so the map's default marker behaviour does not run.
        googleMap?.setOnMarkerClickListener { marker: Marker ->
            presenter?.onMarkerClick(marker)
            true
        }
        // The polyline callback has no position, so the last overlay touch is passed along; it may
        // be null if no touch was recorded.
        googleMap?.setOnPolylineClickListener { polyline: Polyline ->
            presenter?.onPolylineTapped(polyline, lastTouchLatLng)
        }
        // Drag start is reported as tap-and-hold and drag end as the move; intermediate drag
        // updates are ignored.
        googleMap?.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
            override fun onMarkerDragStart(marker: Marker) {
                    presenter?.onMarkerTapAndHold(marker)
                }

                override fun onMarkerDrag(marker: Marker) { }

                override fun onMarkerDragEnd(marker: Marker) {
                    presenter?.onMarkerDrag(marker)
                }
            })
        // Records the map coordinate of each overlay touch without consuming it; bindViews wires
        // the same listener when a map is reused.
        touchOverlay?.setOnTouchListener { _, event ->
            val x = event?.x ?: 0f
            val y = event?.y ?: 0f
            lastTouchLatLng = googleMap?.projection?.fromScreenLocation(Point(x.toInt(), y.toInt()))
            false
        }
    }

    /**
     * Builds the mode picker with stringListener as both selection listener and data source, then
     * preselects the presenter's mode index (0 without one); the bike picker is then preselected
     * with the presenter's bike type.
     */
    private fun setupPickers() {
        val scrollingOptions = stringPicker?.let {
            StringPickerAdapter(it, listener = stringListener, dataSource = stringListener)
        }
        scrollingOptions?.let { stringPicker?.setAdapter(it) }
        scrollingOptions?.selectItem(presenter?.getModeIndex() ?: 0, true)
        val bikeTypeOptions = bikeTypePicker?.let {
            BikeTypePickerAdapter(it, bikeTypeListener, null)
        }
        bikeTypeOptions?.let { bikeTypePicker?.setAdapter(it) }
        bikeTypeOptions?.selectBikeType(presenter?.getSelectedBikeType())
    }

    /**
     * Only a positive button is offered; the dialog is cancelable, so dismissing it by back or
     * outside tap calls nothing.
     */
    override fun showConfirmDialog(title: String, message: String, onDiscard: DialogInterface.OnClickListener) {
        activity?.let {
            val alert = AlertDialog.Builder(it)

            alert.setTitle(title)
            alert.setMessage(message)
            alert.setCancelable(true)
            alert.setPositiveButton(R.string.ok, onDiscard)
            alert.create().show()
        }
    }

    /**
     * Serves the mode picker's count and titles from the presenter and reports selections back to
     * it; without a presenter the picker has zero items and empty titles.
     */
    private val stringListener = object : OnStringSelectedListener, StringPickerAdapterDataSource {
        override fun onSelected(pickerView: HorizontalPickerView, itemIndex: Int) {
            presenter?.onModeSelected(itemIndex)
        }

        override fun getCount(pickerView: HorizontalPickerView): Int {
            return presenter?.modeCount ?: 0
        }

        override fun getTitle(pickerView: HorizontalPickerView, index: Int): String {
            return presenter?.getModeTitle(index) ?: ""
        }
    }

    /**
     * Passes the bike picker's choice, possibly null, to the presenter.
     */
    private val bikeTypeListener = object : OnBikeSelectedListener {
        override fun onBikeSelected(pickerView: HorizontalPickerView, bikeType: BikeType?) {
            presenter?.setBikeType(bikeType)
        }
    }

    /**
     * A grant for code 111 starts location services and a denial turns off the my-location layer.
     * A grant for code 112 repeats the file import request, and a denial for it does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            111 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter?.startLocationServices()
                } else {
                    setLocationEnabled(false)
                }
            112 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter?.onImportFileRequested()
            }
        }
    }

    /**
     * Each factory sets the presenter directly on the new instance rather than through arguments;
     * after process recreation only the presenter class name and its own saved state carry over.
     */
    companion object {
        fun newInstance(usedForRide: Boolean?, groupId: Int?): CreateRouteFragment {
            return CreateRouteFragment().apply {
                presenter = CreateRoutePresenter(this, usedForRide = usedForRide, groupId = groupId)
            }
        }

        fun newEditInstance(ride: Ride): CreateRouteFragment {
            return CreateRouteFragment().apply {
                presenter = EditRoutePresenter(this, ride = ride)
            }
        }

        fun newInstanceFromRoute(route: Route): CreateRouteFragment {
            return CreateRouteFragment().apply {
                presenter = EditRoutePresenter(this, route = route)
            }
        }

        fun newImportInstance(gpxUri: Uri): CreateRouteFragment {
            return CreateRouteFragment().apply {
                presenter = CreateRoutePresenter(this, gpxUri = gpxUri)
            }
        }

        /**
         * Builds a create-mode presenter seeded with an existing route and usedForRide set to
         * true.
         */
        fun newInstanceWithRoute(route: Route): CreateRouteFragment {
            return CreateRouteFragment().apply {
                presenter = CreateRoutePresenter(this, route = route, usedForRide = true)
            }
        }
    }
}
