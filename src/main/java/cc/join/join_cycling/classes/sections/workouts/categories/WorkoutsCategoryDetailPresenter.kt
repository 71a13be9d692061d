/*
 * Presenter for a workout category detail screen: it loads one category through
 * WorkoutsDataProvider, holds it in memory, and drives both a view interface and the list adapter
 * it owns. onViewCreated either fetches the category or, when one is already held, refills the
 * list and header from it. A fetch response replaces the category, refreshes the adapter and
 * scrolls to the top. The adapter reads its count and cell data back from this presenter. A tap on
 * a workout first passes a one-time disclaimer flag kept in default shared preferences, then logs
 * an analytics event and pushes a detail fragment.
 */
package cc.join.join_cycling.classes.sections.workouts.categories

import android.os.Bundle
import android.preference.PreferenceManager

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.OnResponseReceivedListener
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.AnalyticsManager
import cc.join.join_cycling.classes.managers.dataProviders.WorkoutsDataProvider
import cc.join.join_cycling.classes.models.error.RestError
import cc.join.join_cycling.classes.models.workouts.Workout
import cc.join.join_cycling.classes.models.workouts.WorkoutsCategory
import cc.join.join_cycling.classes.sections.workouts.detail.WorkoutDetailFragment
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.viewHolders.WorkoutViewHolder.CellInfo

/**
 * Every view call goes through the nullable mInterface, so it is skipped when mInterface is null;
 * a non-null dateSelectWorkout makes tapped workouts open through the select-for-date fragment
 * factory.
 */
class WorkoutsCategoryDetailPresenter(
        private var mInterface: WorkoutsCategoriesDetailInterface?, 
        private var categoryId: Int? = null, 
        private var dateSelectWorkout: String? = null): RestorableInterface, WorkoutsCategoryDetailAdapterInterface {

    private var category: WorkoutsCategory? = null

    /**
     * Position tapped while the disclaimer alert was shown; disclaimerPositiveAction opens it once
     * the user accepts.
     */
    private var selectedWorkoutPosition: Int? = null
    val workoutsListAdapter: WorkoutsCategoryDetailAdapter = WorkoutsCategoryDetailAdapter(this)
    /**
     * Points at the held category's workouts list after hydrateWorkouts; the adapter reads cells
     * from here.
     */
    private var workoutsArray: ArrayList<Workout>? = arrayListOf()
    private var graphsHeight: Int? = null

    companion object {
        private val GRAPHS_HEIGHT_ASPECT_RATIO = 0.27294686f
        private val GRAPHS_SIDES_MARGIN_DP = 90f
        private val SELECTED_WORKOUT_POSITION = "selectedWorkoutPosition"
        private val DATE_SELECT_WORKOUT_KEY = "dateSelectWorkoutKey"
        private val CATEGORY_ID_KEY = "categoryIdKey"
    }

    init {
        // Graph height is a fixed fraction of the screen width minus side margins, e.g. width 1080
        // px and dpToPx(90f) = 270 give (1080 - 270) * 0.27294686 = 221.09, truncated to 221.
        // Requires appContext to be set at construction.
        this.graphsHeight = ((JOINApplication.appContext!!.getResources().getDisplayMetrics().widthPixels - DimensionsUtils.dpToPx(GRAPHS_SIDES_MARGIN_DP)) * GRAPHS_HEIGHT_ASPECT_RATIO).toInt()
    }

    fun isInfoAlreadyAvailable(): Boolean {
        return (this.category != null)
    }

    private fun getTotalWorkouts(): Int {
        return this.category?.workouts?.size ?: 0
    }

    fun getName(): String {
        return this.category?.name ?: ""
    }

    fun getDescription(): String {
        return this.category?.description ?: ""
    }

    fun getLongDescription(): String {
        return this.category?.longDescription ?: ""
    }

    fun getHasImage(): Boolean {
        // getPhotoURL never returns null, so this is true only for a non-empty URL.
        return getPhotoURL()?.isNotEmpty() ?: false
    }

    fun getPhotoURL(): String {
        return this.category?.mediumPhotoURL ?: ""
    }

    private fun getWorkoutDisclaimerHasBeenShown(): Boolean {
        val preferences = PreferenceManager.getDefaultSharedPreferences(JOINApplication.appContext)
        val hasBeenShown = preferences.getBoolean("sharedPreferencesHasWorkoutDisclaimerBeenShown", false)
        return hasBeenShown
    }

    //View responders
    fun onViewCreated() {
        this.mInterface?.setupView()
        this.mInterface?.setupStatusBarAppearance()
        // A category kept from an earlier view is reused without a network call.
        if (!isInfoAlreadyAvailable()) {
            getDetail()
        }
        else {
            hydrateWorkouts()
            this.mInterface?.hydrateGeneralInfo()
        }
    }

    fun onResume() {
        this.mInterface?.setupStatusBarAppearance()
    }

    fun onDestroyView() {
        this.mInterface?.cleanViewHierarchy()
    }

    //Triggers
    fun backAction() {
        this.mInterface?.popFragment()
    }

    fun retryAction() {
        getDetail()
    }

    fun refreshAction() {
        getDetail()
    }

    fun disclaimerPositiveAction() {
        this.selectedWorkoutPosition?.let {
            openWorkout(it)
        }
    }

    //Communication
    private fun getDetail(onResponseReceivedListener: OnResponseReceivedListener? = null) {
        this.mInterface?.showProgressBar(true)
        // With no categoryId, no request is made.
        this.categoryId?.let {
            val dataProvider: WorkoutsDataProvider = WorkoutsDataProvider()
            dataProvider.getWorkoutsCategoryDetail(it, object: OnResponseReceivedListener {
                override fun responseReceived(responseObject: Any?, error: RestError?) {
                    mInterface?.showProgressBar(false)
                    val category = responseObject as? WorkoutsCategory
                    // Any response that is not a WorkoutsCategory, including failures, shows the
                    // error view and keeps the previously held category.
                    if (category == null) {
                        this@WorkoutsCategoryDetailPresenter.mInterface?.showErrorView()
                        return
                    }
                    this@WorkoutsCategoryDetailPresenter.category = category
                    hydrateWorkouts()
                    mInterface?.hydrateGeneralInfo()
                    mInterface?.scrollToTop()
                    // The optional listener gets an empty string and a null error as a completion
                    // signal; no caller in this class passes one.
                    onResponseReceivedListener?.responseReceived("", null)
                }
            })
        }
    }

    private fun hydrateWorkouts() {
        this.workoutsArray = category?.workouts
        this.workoutsListAdapter.notifyDataSetChanged()
    }

    //Workout list adapter
    override val categoryWorkoutsCount: Int get() {
        return getTotalWorkouts()
    }

    override fun getWorkoutInfoAtPosition(position: Int): CellInfo? {
        val workoutInfo = CellInfo()

        this.workoutsArray?.let {
            // Positions at or beyond the category's workout count yield null instead of a cell.
            if (position < getTotalWorkouts() && it[position] != null) {
                val workout = it[position]

                workoutInfo.name = workout.name
                // Missing graph, stress or intensity images fall back to a "-" placeholder.
                workoutInfo.graphURL = workout.bigGraphURL ?: "-"
                workoutInfo.graphHeightPx = this.graphsHeight ?: 0
                workoutInfo.stressIcon = workout.stress?.image ?: "-"
                workoutInfo.intensityIcon = workout.intensity?.image ?: "-"
                workoutInfo.duration = workout.getFormattedDuration()

                return workoutInfo
            }
        }

        return null
    }

    override fun onClickItem(position: Int) {
        // Once the disclaimer flag is set, taps open the workout directly.
        if (getWorkoutDisclaimerHasBeenShown() == true) {
            openWorkout(position)
        }
        else {
            this.selectedWorkoutPosition = position

            val preferences = PreferenceManager.getDefaultSharedPreferences(JOINApplication.appContext)
            // The flag is written before the user answers, so the alert appears only on the first
            // tap even if it is dismissed.
            preferences.edit().putBoolean("sharedPreferencesHasWorkoutDisclaimerBeenShown", true).apply()

            this.mInterface?.showConsentAlert()
        }
    }

    private fun openWorkout(position: Int) {
        // Same bounds check as the adapter, against the held category's workout count.
        if (this.workoutsArray != null && position < getTotalWorkouts() && this.workoutsArray!![position] != null) {
            val workout = this.workoutsArray!![position]

            val properties = mapOf<String, String>(
                    "categoryId" to this.categoryId.toString(),
                    "locale" to JOINApplication.getLocale().language,
                    "workoutId" to workout.id.toString())

            // Properties include the category id, the app locale's language and the workout id.
            AnalyticsManager.trackEvent("JOIN_WORKOUTSLIST_CLICK_Workout", properties)

            this.pushToWorkoutDetail(workout.id)
        }
    }

    private fun pushToWorkoutDetail(id: Int) {
        var fragment: WorkoutDetailFragment? = null
        // The date path passes the stored date string to the detail fragment.
        if (this.dateSelectWorkout != null) {
            fragment = WorkoutDetailFragment.instantiateForSelectWorkout(id, this.dateSelectWorkout ?: "")
        } else {
            fragment = WorkoutDetailFragment.instantiate(id)
        }


        fragment?.let {
            this@WorkoutsCategoryDetailPresenter.mInterface?.pushToFragment(it)
        }
    }

    //States
    override fun saveState(outState: Bundle) {
        // Only non-null values are written, so absent keys mark unset fields.
        this.categoryId?.let {
            outState?.putInt(CATEGORY_ID_KEY, it)
        }

        this.dateSelectWorkout?.let {
            outState?.putString(DATE_SELECT_WORKOUT_KEY, it)
        }

        this.selectedWorkoutPosition?.let {
            outState?.putInt(SELECTED_WORKOUT_POSITION, it)
        }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // Missing keys restore as -1 rather than null for both categoryId and
        // selectedWorkoutPosition; the category itself is not saved, so isInfoAlreadyAvailable
        // stays false until a new fetch.
        this.categoryId = savedInstanceState.getInt(CATEGORY_ID_KEY, -1)
        this.dateSelectWorkout = savedInstanceState.getString(DATE_SELECT_WORKOUT_KEY)
        this.selectedWorkoutPosition = savedInstanceState.getInt(SELECTED_WORKOUT_POSITION, -1)
    }
}
