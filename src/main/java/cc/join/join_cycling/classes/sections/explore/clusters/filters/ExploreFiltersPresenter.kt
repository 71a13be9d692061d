/*
 * Holds the filter choices (distance bounds, bike type, experience type and the FilterType being
 * shown) and reports them. Setters called from the fragment's picker listeners update a value,
 * mark the state as changed and toggle the view's buttons. applyFilters packs the values into a
 * Bundle, logs them, and hands them with a count to the FilterableInterface before leaving the
 * screen. saveState and restoreState keep the same fields as doubles and ordinals, and the
 * constructor restores them when it is given a bundle.
 */
package cc.join.join_cycling.classes.sections.explore.clusters.filters

import android.content.Intent
import android.os.Bundle
import cc.join.BikeType
import cc.join.ExperienceType
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.AnalyticsManager

class ExploreFiltersPresenter(
    private val view: ExploreFiltersInterface?,
    private val filterable: FilterableInterface?,
    savedInstanceState: Bundle?,
    private var filterType: FilterType = FilterType.RIDES
) : RestorableInterface {
    var minDistance: Double? = null
    private set
    var maxDistance: Double? = null
    private set
    var bikeType: BikeType? = null
    private set
    var experienceType: ExperienceType? = null
    private set
    /**
     * Sticky: once a setter sees a different value, this stays true even if the user picks the old
     * value again. For example, bike A to B to A still leaves it true; only a new presenter resets
     * it.
     */
    private var changed = false

    init {
        // A saved FilterType replaces the constructor's filterType here, because restoreState runs
        // after that property has been set.
        savedInstanceState?.let { restoreState(it) }
    }

    fun isRides(): Boolean = filterType == FilterType.RIDES
    fun hasFilters(): Boolean =
        minDistance != null || maxDistance != null ||
            bikeType != null || experienceType != null

    fun hasChanged(): Boolean = changed
    fun supportsDistance(): Boolean = filterType == FilterType.RIDES
            || filterType == FilterType.ROUTES

    fun supportsBikeType(): Boolean = filterType == FilterType.RIDES
            || filterType == FilterType.ROUTES

    private fun updateApplyButton() {
        view?.setApplyEnabled(changed)
    }

    private fun updateClearButton() {
        view?.setClearEnabled(minDistance != null || maxDistance != null
                || bikeType != null || experienceType != null)
    }

    fun setDistanceRange(min: Double?, max: Double?) {
        // For example, going from null/null to 10.0/50.0 sets changed, while setting 10.0/50.0
        // again leaves it as it was.
        changed = changed || minDistance != min || maxDistance != max

        minDistance = min
        maxDistance = max

        updateApplyButton()
        updateClearButton()
    }

    fun setBikeType(type: BikeType?) {
        changed = changed || bikeType != type

        bikeType = type

        updateApplyButton()
        updateClearButton()
    }

    fun setExperienceType(type: ExperienceType?) {
        changed = changed || experienceType != type

        experienceType = type

        updateApplyButton()
        updateClearButton()
    }

    /**
     * Distance is logged only when both bounds are set, as "10.0 - 50.0"; experience is logged by
     * ordinal and bike type by its code, each only when non-null.
     */
    private fun trackApply() {
        val map = mutableMapOf<String, String>()
        val minD = minDistance
        val maxD = maxDistance

        if(minD != null && maxD != null)
            map[KeyFilterDistance] = "$minD - $maxD"

        experienceType?.let { map[KeyAnalyticsFilterExperience] = it.ordinal.toString() }

        bikeType?.code?.let { map[KeyAnalyticsFilterType] = it.toString() }

        AnalyticsManager.trackEvent(EVENT_CLICK_APPLY, map)
    }

    /**
     * The Intent serves only as an extras container and uses the same keys as saveState.
     * Intent.getExtras returns null when nothing was added, so with no filters the receiver gets
     * null and a count of 0.
     */
    fun applyFilters() {
        val intent = Intent()

        minDistance?.let { intent.putExtra(KeyMinDistance, it) }
        maxDistance?.let { intent.putExtra(KeyMaxDistance, it) }
        bikeType?.let { intent.putExtra(KeyBike, it.ordinal) }
        experienceType?.let { intent.putExtra(KeyExperience, it.ordinal) }

        // The count is not the number of extras: a lone min or max distance is put in the extras
        // but not counted. For example, 10.0 to 50.0 plus a bike type gives 2.
        var count = 0

        if(minDistance != null && maxDistance != null)
            count++

        if(bikeType != null)
            count++

        if(experienceType != null)
            count++

        trackApply()

        filterable?.onFiltersApplied(intent.extras, count)
        // The screen is left whether or not a receiver exists.
        view?.popBackStack()
    }

    fun closeFilters() {
        AnalyticsManager.trackEvent(EVENT_CLICK_CLOSE)

        view?.popBackStack()
    }

    fun clearFilters() {
        // changed turns true only if some value was non-null. refresh then redraws the pickers and
        // recomputes both buttons from hasFilters and hasChanged, so no updateApplyButton call is
        // needed.
        changed = changed || minDistance != null || maxDistance != null

        minDistance = null
        maxDistance = null

        changed = changed || bikeType != null
        bikeType = null

        changed = changed || experienceType != null
        experienceType = null

        view?.refresh()
    }

    /**
     * Only non-null values are written; restoreState reads a missing key as null, or as RIDES for
     * the filter type.
     */
    override fun saveState(bundle: Bundle) {
        minDistance?.let {
            bundle?.putDouble(KeyMinDistance, it)
        }

        maxDistance?.let {
            bundle?.putDouble(KeyMaxDistance, it)
        }

        bikeType?.let {
            bundle?.putInt(KeyBike, it.ordinal)
        }

        experienceType?.let {
            bundle?.putInt(KeyExperience, it.ordinal)
        }

        bundle?.putInt(KeyFilterType, filterType.ordinal)
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // A missing key becomes -1 and falls back to RIDES; saved values are ordinals, so the
        // order of the enum entries must stay the same for old bundles to map back correctly.
        filterType = savedInstanceState.getInt(KeyFilterType, -1).let {
            if(it != -1)
                FilterType.entries[it]
            else
                FilterType.RIDES
        }
        // Read with get and as? Double so that an absent key gives null rather than the 0.0
        // default of getDouble.
        minDistance = savedInstanceState[KeyMinDistance] as? Double
        maxDistance = savedInstanceState[KeyMaxDistance] as? Double
        // A missing key gives -1 and leaves the filter unset.
        bikeType = savedInstanceState.getInt(KeyBike, -1).let {
            if(it != -1)
                BikeType.entries[it]
            else
                null
        }
        experienceType = savedInstanceState.getInt(KeyExperience, -1).let {
            if(it != -1)
                ExperienceType.entries[it]
            else
                null
        }
    }

    companion object {
        private const val KeyMinDistance = "selectedMinDistanceKey"
        private const val KeyMaxDistance = "selectedMaxDistanceKey"
        private const val KeyBike = "selectedBikeKey"
        private const val KeyExperience = "selectedExperienceKey"
        private const val KeyFilterType = "filterTypeKey"

        private const val EVENT_CLICK_APPLY = "JOIN_FILTERRIDES_CLICK_Apply"
        private const val EVENT_CLICK_CLOSE = "JOIN_FILTERRIDES_CLICK_Close"

        private const val KeyFilterDistance = "distance"
        private const val KeyAnalyticsFilterExperience = "experience"
        private const val KeyAnalyticsFilterType = "bikeType"
    }
}
