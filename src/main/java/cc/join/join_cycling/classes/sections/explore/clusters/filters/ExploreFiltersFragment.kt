/*
 * Shows a filter screen with three horizontal pickers for distance range, bike type and
 * experience, plus close, clear and apply buttons, and passes every user action to an
 * ExploreFiltersPresenter that holds the chosen values. Picker listeners push selections into the
 * presenter. The presenter answers through ExploreFiltersInterface by enabling buttons or asking
 * for a refresh. updatePickers then pulls the presenter's values back into the adapters and sets
 * which sections are visible. The presenter is created in newInstance, or rebuilt in onCreateView
 * from the saved bundle and the parent fragment after recreation, and its values are written out
 * in onSaveInstanceState.
 */
package cc.join.join_cycling.classes.sections.explore.clusters.filters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.BikeTypePickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.DistanceRangePickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.ExperienceTypePickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.OnBikeSelectedListener
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.OnDistanceRangeSelectedListener
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.OnExperienceSelectedListener
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.BikeType
import cc.join.ExperienceType
import cc.join.join_cycling.classes.managers.AnalyticsManager

class ExploreFiltersFragment : BaseFragment(), ExploreFiltersInterface {
    // Views
    private var distanceLayout: RelativeLayout? = null
    private var distancePicker: HorizontalPickerView? = null
    private var bikeTypeLayout: RelativeLayout? = null
    private var bikeTypePicker: HorizontalPickerView? = null
    private var experienceLayout: RelativeLayout? = null
    private var experiencePicker: HorizontalPickerView? = null
    private var clearButton: Button? = null
    private var applyButton: Button? = null

    // MVP
    private var presenter: ExploreFiltersPresenter? = null

    // OnDistanceRangeSelectedListener
    private val distanceRangeListener: OnDistanceRangeSelectedListener = object : OnDistanceRangeSelectedListener {
        override fun onDistanceRangeSelected(
            pickerView: HorizontalPickerView,
            min: Double?,
            max: Double?
        ) {
            // Each picker change goes straight to the presenter, which updates its changed flag
            // and both button states; if no presenter exists yet, the selection is dropped.
            presenter?.setDistanceRange(min, max)
        }
    }

    // OnBikeSelectedListener
    private val bikeTypeListener: OnBikeSelectedListener = object : OnBikeSelectedListener {
        override fun onBikeSelected(
            pickerView: HorizontalPickerView,
            type: BikeType?
        ) {
            // Same path as the distance listener, with a null type meaning no bike filter.
            presenter?.setBikeType(type)
        }
    }

    // OnExperienceSelectedListener
    private val experienceTypeListener: OnExperienceSelectedListener = object : OnExperienceSelectedListener {
        override fun onExperienceSelected(
            pickerView: HorizontalPickerView,
            type: ExperienceType?
        ) {
            presenter?.setExperienceType(type)
        }
    }

    /**
     * Runs both on first creation, when newInstance has already set the presenter, and after
     * recreation, when the framework has built this fragment with the no-argument constructor and
     * no presenter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_explore_filters, container, false)
                ?: return View(activity ?: JOINApplication.appContext)

        // A recreated fragment has no presenter, so one is rebuilt from the saved bundle. The
        // parent fragment becomes the receiver, and restoreState replaces the default RIDES type
        // with the saved one. A parent that is not a FilterableInterface has nowhere to send
        // results, so the screen is popped instead.
        if (savedInstanceState != null && presenter == null) {
            val parent = parentFragment
            if (parent is FilterableInterface) {
                presenter = ExploreFiltersPresenter(this, parent, savedInstanceState)
            } else {
                popBackStack()
            }
        }

        bindViews(view)

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes the filter values and type into the bundle that onCreateView reads back after
        // recreation.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    fun canGoBack(): Boolean = true
    /**
     * Logs the same close event name the presenter uses and returns true; it does not go through
     * the presenter or pop the screen itself.
     */
    fun onCloseRequested(): Boolean {
        AnalyticsManager.trackEvent(EVENT_CLICK_CLOSE)
        return true
    }

    // ExploreFiltersInterface
    override fun setApplyEnabled(enabled: Boolean) {
        applyButton?.isEnabled = enabled
    }
    /**
     * Re-reads every value from the presenter, so clearFilters only needs this one call to redraw
     * all pickers and both buttons.
     */
    override fun refresh() = updatePickers()
    override fun setClearEnabled(enabled: Boolean) {
        clearButton?.isEnabled = enabled
    }

    /**
     * The order matters: setupPickers attaches the adapters before updatePickers pushes the
     * presenter's values into them, because the casts in updatePickers find nothing on a picker
     * without an adapter.
     */
    private fun bindViews(view: View) {
        distanceLayout = view.findViewById(R.id.distanceLayout)
        distancePicker = view.findViewById(R.id.distancePicker)

        bikeTypeLayout = view.findViewById(R.id.bikeTypeLayout)
        bikeTypePicker = view.findViewById(R.id.bikeTypePicker)

        experienceLayout = view.findViewById(R.id.experienceLayout)
        experiencePicker = view.findViewById(R.id.experiencePicker)

        clearButton = view.findViewById(R.id.clearButton)
        applyButton = view.findViewById(R.id.applyButton)

        setupPickers()
        applyTypefaces(view)

        view.findViewById<ShadeImageButton>(R.id.closeButton).setOnClickListener { onCloseClick(it) }
        clearButton?.setOnClickListener { onClearClick(it) }
        applyButton?.setOnClickListener { onApplyClick(it) }

        updatePickers()
    }

    private fun applyTypefaces(view: View) {
        val typeface = JOINApplication.gothamBookTypeface

        view.findViewById<TextView>(R.id.filtersTitle).typeface = typeface
        view.findViewById<TextView>(R.id.distanceTitle).typeface = typeface
        view.findViewById<TextView>(R.id.bikeTypeTitle).typeface = typeface
        view.findViewById<TextView>(R.id.experienceTitle).typeface = typeface
        clearButton?.typeface = typeface
        applyButton?.typeface = typeface
    }

    /**
     * Each adapter gets the picker it drives, the listener that forwards to the presenter, and the
     * localized no-selection label.
     */
    private fun setupPickers() {
        distancePicker?.apply {
            adapter = DistanceRangePickerAdapter(this, distanceRangeListener,
                    getString(R.string.filter_no_selection))
        }

        bikeTypePicker?.apply {
            adapter = BikeTypePickerAdapter(this, bikeTypeListener,
                    getString(R.string.filter_no_selection))
        }

        experiencePicker?.apply {
            adapter = ExperienceTypePickerAdapter(this, experienceTypeListener,
                    getString(R.string.filter_no_selection))
        }
    }

    private fun onCloseClick(ignore: View) {
        presenter?.closeFilters()
    }

    private fun onClearClick(ignore: View) {
        presenter?.clearFilters()
    }

    private fun onApplyClick(ignore: View) {
        presenter?.applyFilters()
    }

    /**
     * Does nothing until a presenter exists; the as? casts skip any picker whose adapter is
     * missing or of another type.
     */
    private fun updatePickers() {
        val pres = presenter ?: return

        (distancePicker?.adapter as? DistanceRangePickerAdapter)
                ?.setSelectedRange(pres.minDistance, pres.maxDistance)

        (bikeTypePicker?.adapter as? BikeTypePickerAdapter)?.selectBikeType(pres.bikeType)

        (experiencePicker?.adapter as? ExperienceTypePickerAdapter)?.selectExperience(pres.experienceType, false)

        // Visibility
        distanceLayout?.visibility = if(pres.supportsDistance()) View.VISIBLE else hiddenVisibility
        // Distance and bike type are shown for both RIDES and ROUTES.
        bikeTypeLayout?.visibility = if(pres.supportsBikeType()) View.VISIBLE else hiddenVisibility
        // Experience is shown only for RIDES, so a ROUTES screen removes that whole section.
        experienceLayout?.visibility = if(pres.isRides()) View.VISIBLE else hiddenVisibility

        // Clear stays enabled while any value is set; apply is enabled once the presenter's
        // changed flag turns true, and that flag never turns false again.
        setClearEnabled(pres.hasFilters())
        setApplyEnabled(pres.hasChanged())
    }

    companion object {
        /**
         * GONE rather than INVISIBLE, so a hidden section takes up no space in the layout.
         */
        private const val hiddenVisibility = View.GONE

        private const val EVENT_CLICK_CLOSE = "JOIN_FILTERRIDES_CLICK_Close"

        /**
         * filterable may be null, in which case applying only navigates back. A type saved in
         * filters overrides filtersType.
         */
        fun newInstance(
            filterable: FilterableInterface?,
            filters: Bundle?,
            filtersType: FilterType,
        ): ExploreFiltersFragment {
            // The presenter is kept only on this instance; if the framework recreates the
            // fragment, onCreateView rebuilds it.
            val fragment = ExploreFiltersFragment()
            fragment.presenter = ExploreFiltersPresenter(fragment, filterable, filters,
                    filtersType)
            return fragment
        }
    }
}
