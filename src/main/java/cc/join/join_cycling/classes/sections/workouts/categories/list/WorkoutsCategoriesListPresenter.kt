/*
 * Drives the workout category list screen. It loads categories from WorkoutsDataProvider into
 * categoriesArray and answers the adapter's questions about row types, counts, cell contents and
 * clicks. Every view action goes through the nullable mInterface, so each call does nothing while
 * no view is attached. A non-null dateSelectWorkout puts the screen into select-workout mode,
 * which changes back navigation, header setup and which detail fragment opens. Users without a
 * subscription are sent to the subscription flow instead of a detail screen.
 */
package cc.join.join_cycling.classes.sections.workouts.categories.list

import android.os.Bundle

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.OnResponseReceivedListener
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.AnalyticsManager
import cc.join.join_cycling.classes.managers.SubscriptionsManager
import cc.join.join_cycling.classes.managers.dataProviders.WorkoutsDataProvider
import cc.join.join_cycling.classes.managers.session.SessionManager
import cc.join.join_cycling.classes.models.error.RestError
import cc.join.join_cycling.classes.models.workouts.WorkoutsCategoryOverview
import cc.join.join_cycling.classes.sections.workouts.categories.WorkoutsCategoryDetailFragment
import cc.join.join_cycling.classes.sections.workouts.detail.WorkoutDetailFragment
import cc.join.join_cycling.classes.views.viewHolders.CategoryViewHolder

/**
 * Presenter for Category List view
 */
class WorkoutsCategoriesListPresenter : RestorableInterface, WorkoutsCategoriesListAdapterInterface {

    internal var mInterface: WorkoutsCategoriesListInterface? = null
    private var dateSelectWorkout: String? = null
    internal var categoriesArray: MutableList<WorkoutsCategoryOverview>? = null
    /**
     * Set while a request is in flight so that overlapping requestCategories calls are dropped. It
     * is cleared on both the success and the failure branch of the response.
     */
    internal var isLoading = false
    /**
     * Holds a workout id from an external event that arrived before the view existed. onResume
     * replays it.
     */
    private var pendingExternalEventWorkoutId: Int? = null
    val categoriesListAdapter = WorkoutsCategoriesListAdapter(this)

    val shouldShowTopNavigation: Boolean
        get() = dateSelectWorkout != null

    private val isInfoAlreadyAvailable: Boolean
        get() = categoriesArray != null

    private val hasCategories: Boolean
        get() = numCategories > 0

    private val numCategories: Int
        get() = if (categoriesArray != null) categoriesArray?.size ?: 0 else 0

    constructor(workoutsCategoryListFragmentInterface: WorkoutsCategoriesListInterface?, dateSelectWorkout: String? = null) {
        mInterface = workoutsCategoryListFragmentInterface
        this.dateSelectWorkout = dateSelectWorkout
    }

    fun onResume() {
        mInterface?.setupStatusBarAppearance()

        // Categories are requested only while no list is held. Otherwise the error view is just
        // synced with whether the held list is empty.
        if (!isInfoAlreadyAvailable) {
            requestCategories()
        } else {
            mInterface?.modifyVisibilityErrorView(!hasCategories, false)
        }

        // goToWorkoutDetailFromExternalEvent clears the id once it navigates or redirects to
        // subscriptions. If the view is still not created, the id stays pending.
        pendingExternalEventWorkoutId?.let { goToWorkoutDetailFromExternalEvent(it) }
    }

    fun onDestroyView() {
        mInterface?.cleanViewHierarchy()
    }

    fun retryAction() {
        // Unlike refreshAction, retry shows the loading view before it requests.
        mInterface?.showLoading(true)
        requestCategories()
    }

    /**
     * Passing true makes the response clear the held list before the new data is applied.
     */
    fun refreshAction() = requestCategories(true)

    fun backAction() {
        if (dateSelectWorkout != null) {
            mInterface?.dismissAll()
        } else {
            mInterface?.popFragment()
        }
    }

    fun goToWorkoutDetailFromExternalEvent(workoutId: Int) {
        // The subscription check runs first, so a non-subscriber's pending id is dropped rather
        // than kept for later.
        if (!SessionManager.isUserSubscribed()) {
            pendingExternalEventWorkoutId = null
            goToSubscriptions()
            return
        }

        if (mInterface?.isViewAlreadyCreated() == true) {
            pendingExternalEventWorkoutId = null
            val fragment = WorkoutDetailFragment.instantiateFromExternalEvent(workoutId)
            mInterface?.pushToFragment(fragment)
        } else {
            pendingExternalEventWorkoutId = workoutId
        }
    }

    fun subscriptionCompletedResult() {
        mInterface?.showSnackbar(JOINApplication.appContext.getString(R.string.SUBSCRIPTIONS_success_message))
    }

    private fun requestCategories(isRefreshing: Boolean = false) {
        if (isLoading)
            return

        isLoading = true
        WorkoutsDataProvider().getWorkoutsCategoriesList(object : OnResponseReceivedListener {
            override fun responseReceived(responseObject: Any?, error: RestError?) {
                // The old rows are cleared only when the response arrives, so they stay visible
                // during the refresh. If a refresh then fails, categoriesArray is left empty but
                // non-null, so onResume will not request again.
                if (isRefreshing) {
                    categoriesArray?.clear()
                    categoriesListAdapter.notifyDataSetChanged()
                }
                mInterface?.stopRefreshLayout()

                // Any result that is not an Array of WorkoutsCategoryOverview, including null, is
                // treated as a failure and shows the error view with its second flag set.
                val categories = responseObject as? Array<WorkoutsCategoryOverview>
                if (categories != null) {
                    handleResponseWithCategories(categories)
                } else {
                    mInterface?.modifyVisibilityErrorView(true, true)
                    isLoading = false
                }
            }
        })
    }

    private fun goToSubscriptions() {
        SubscriptionsManager.startSubscriptionsServices(object : OnResponseReceivedListener {
            override fun responseReceived(responseObject: Any?, error: RestError?) {
                if (error != null) {
                    mInterface?.showError(error.description)
                } else {
                    val intent = mInterface?.createSubscriptionIntent()
                    if (intent != null) {
                        mInterface?.openIntentForResult(intent, 15555)
                    }
                }
            }
        })
    }

    internal fun handleResponseWithCategories(returnedCategoriesArray: Array<WorkoutsCategoryOverview>) {
        isLoading = false

        // Stored as a mutable copy so that a later refresh can clear it in place.
        categoriesArray = returnedCategoriesArray.toMutableList()
        mInterface?.modifyVisibilityErrorView(categoriesArray?.size == 0, false)

        categoriesListAdapter.notifyDataSetChanged()
    }

    // The first row is the header, the rest are category items
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }

    override val workoutCategoryCount: Int get() {
        return if (categoriesArray != null) categoriesArray?.size ?: 0 else 0
    }

    override fun shouldConfigureHeaderForSelectWorkout() = dateSelectWorkout != null

    override fun getWorkoutCategoryInfoAtPosition(position: Int): CategoryViewHolder.CellInfo? {
        // Returns null when no list is held. The position must lie in 0 until
        // workoutCategoryCount, because get throws outside that range.
        val categoryItem = categoriesArray?.get(position) ?: return null

        val info = CategoryViewHolder.CellInfo()
        info.name = categoryItem.name
        // A missing description or image URL is shown as "-".
        info.description = categoryItem.description ?: "-"
        info.photoURL = categoryItem.imageUrl ?: "-"
        info.numWorkouts = categoryItem.numWorkouts

        return info
    }

    override fun onClickItem(position: Int) {
        // Positions at or past the category count are ignored. For example, with 3 categories a
        // click at position 3 does nothing.
        if (position >= numCategories)
            return

        val categorySelectedId = categoriesArray?.get(position)?.id ?: return

        // The analytics event is sent for every valid click, including clicks that end in the
        // subscription flow.
        val analytics = mapOf(
                "categoryId" to categorySelectedId.toString(),
                "locale" to JOINApplication.locale.language
        )
        AnalyticsManager.trackEvent("JOIN_WORKOUTS_CLICK_CategoryList", analytics)

        // Select-workout mode opens the category detail without checking the subscription.
        if (dateSelectWorkout != null) {
            val fragment = WorkoutsCategoryDetailFragment.instantiateForSelectWorkout(categorySelectedId, dateSelectWorkout ?: "")
            mInterface?.pushToFragment(fragment)
        } else if (SessionManager.isUserSubscribed()) {
            val fragment = WorkoutsCategoryDetailFragment.instantiate(categorySelectedId)
            mInterface?.pushToFragment(fragment)
        } else {
            goToSubscriptions()
        }
    }

    override fun saveState(outState: Bundle) {
        // The date is written only when it is set. On restore, getString returns null for a
        // missing key, so a normal list stays in normal mode.
        dateSelectWorkout?.let { outState?.putString(DATE_SELECT_WORKOUT_KEY, it) }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        dateSelectWorkout = savedInstanceState.getString(DATE_SELECT_WORKOUT_KEY)
    }

    companion object {
        private const val DATE_SELECT_WORKOUT_KEY = "dateSelectWorkoutKey"
    }
}
