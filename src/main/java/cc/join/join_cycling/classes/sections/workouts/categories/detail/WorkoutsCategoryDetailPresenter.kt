/*
 * Shows one workout category as a header overview followed by a paged list of cycling workouts,
 * and acts as the data source for its RecyclerView adapter. onViewCreated calls loadData, which
 * fetches the overview and page 1 at the same time and passes the workouts to appendWorkouts.
 * loadMore then fetches further pages using the page counter that appendWorkouts advances. The
 * adapter reads row 0 as the header, and every later row maps to index minus one in the workouts
 * list, where a null entry is the loading footer. The first workout tap goes through a one-time
 * disclaimer dialog, and the category id and selected row survive through a Bundle.
 */
package cc.join.join_cycling.classes.sections.workouts.categories.detail

import android.os.Bundle
import androidx.preference.PreferenceManager
import cc.join.SportType
import cc.join.WorkoutCategoryId
import cc.join.WorkoutOverview
import cc.join.backend.ApiResponse
import cc.join.backend.services.WorkoutCategoryService
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.extensions.workoutIntensityText
import cc.join.join_cycling.classes.extensions.workoutStressText
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.AnalyticsManager
import cc.join.join_cycling.classes.models.workouts.WorkoutsCategoryOverview
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.viewHolders.WorkoutViewHolder
import cc.join.join_cycling.classes.views.viewHolders.WorkoutsCategoryDetailHeaderViewHolder
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class WorkoutsCategoryDetailPresenter(
    private var view: WorkoutsCategoryDetailInterface?,
    private val workoutCategoryService: WorkoutCategoryService,
    private var categoryId: WorkoutCategoryId? = null,
    private val scope: CoroutineScope = MainScope(),
) : RestorableInterface, WorkoutsCategoryDetailAdapterInterface {

    /**
     * Total workouts the backend reports for the category, null until a page arrives; loadNextPage
     * treats null as 1 so a first request is allowed on an empty list.
     */
    private var total: Int? = null
    /**
     * Next page to request, set by appendWorkouts to the received page plus one.
     */
    private var page = 1
    /**
     * May hold one trailing null that stands for the loading footer row, so its size can exceed
     * the real workout count by one.
     */
    private var workouts: MutableList<WorkoutOverview?>? = mutableListOf()
    private var overview: WorkoutsCategoryOverview? = null
    private var selectedPosition: Int? = null
    /**
     * Thumbnail width in pixels. For example, a 1080 px wide screen where dpToPx(90) gives 270
     * yields (1080 - 270) * 0.27294686 ≈ 221.
     */
    private var thumbnailWidth: Int? = ((JOINApplication.instance.resources.displayMetrics.widthPixels - DimensionsUtils.dpToPx(90.0f)) * 0.27294686f).toInt()

    val adapter: WorkoutsCategoryDetailAdapter = WorkoutsCategoryDetailAdapter(this)

    fun onStart() {
        view?.updateStatusBar()
    }

    fun onViewCreated() {
        view?.setupListeners()

        // When the presenter already holds an overview, such as after the view is recreated, the
        // cached data is reused instead of being fetched again.
        if (!hasOverview()) {
            loadData()
        } else {
            view?.hideOverlay()
        }
    }

    /**
     * Clearing the overview empties the header until the new response arrives.
     */
    fun refresh() {
        total = null
        page = 1
        workouts?.clear()
        overview = null

        loadData()
    }

    private fun loadData() {
        val categoryId = categoryId ?: return

        total = null
        page = 1
        workouts?.clear()
        isLoading = true
        view?.setProgressVisible(true)

        // Both requests start at once in the same scope, and page 1 is requested explicitly
        // whatever the value of page.
        val overviewDeferred = scope.async {
            workoutCategoryService.getCategoryOverview(categoryId, Locale.getDefault().language, SportType.CYCLING)
        }
        val workoutsDeferred = scope.async {
            workoutCategoryService.getCategoryWorkouts(categoryId, SportType.CYCLING, Locale.getDefault().language, 1)
        }

        scope.launch {
            val overviewResponse = overviewDeferred.await()
            val workoutsResponse = workoutsDeferred.await()

            // The load counts as failed if either request did not succeed.
            val networkError = (overviewResponse !is ApiResponse.Success) || (workoutsResponse !is ApiResponse.Success)

            view?.setProgressVisible(false)
            view?.hideOverlay()
            view?.setContentVisible(networkError)

            // A failed overview request leaves overview null, so getHeaderInfo returns a header
            // with every field null.
            overview = overviewResponse.mapSuccess { detail ->
                WorkoutsCategoryOverview(
                    detail.id.value,
                    detail.title,
                    detail.subtitle,
                    detail.detail,
                    detail.imageUrl,
                )
            }.dataOrNull()
            // Row 0 is the header, so only that row is rebound with the new overview.
            adapter.notifyItemChanged(0)

            isLoading = false
            // If the workouts request failed, the list stays empty and isLoading is already false,
            // so a later loadMore can retry.
            val workoutsPayload = workoutsResponse.dataOrNull() ?: return@launch
            appendWorkouts(
                total = workoutsPayload.total,
                newWorkouts = mapApiOverviews(workoutsPayload.workouts),
                page = workoutsPayload.page,
            )
            isLoading = false
        }
    }

    private var isLoading: Boolean = false
    fun loadMore() {
        loadNextPage()
    }

    private fun loadNextPage() {
        // The adapter holds one header row in front of the workouts
        val workoutCount = adapter.itemCount - 1
        // A request is sent only if fewer workouts are loaded than the total and no request is in
        // flight. For example, total 45 with 21 adapter items gives 20 < 45, so the next page is
        // fetched.
        if (workoutCount < (total ?: 1) && !isLoading) {
            val categoryId = this.categoryId ?: return
            isLoading = true
            view?.setProgressVisible(true)

            scope.launch {
                // page was advanced by the previous appendWorkouts, so this fetches the page after
                // the last one received.
                val response = workoutCategoryService.getCategoryWorkouts(categoryId, SportType.CYCLING, Locale.getDefault().language, page)
                view?.setProgressVisible(false)
                view?.stopRefreshing()
                view?.setContentVisible(response !is ApiResponse.Success)

                // Pages after the first were preceded by a footer entry, which must be removed
                // before the new workouts are appended after it.
                if (page > 1) {
                    showLoadingFooter(false)
                }

                isLoading = false
                val payload = response.dataOrNull() ?: return@launch
                appendWorkouts(
                    total = payload.total,
                    newWorkouts = mapApiOverviews(payload.workouts),
                    page = payload.page,
                )
                isLoading = false
            }
        }
    }

    fun openSelectedWorkout() {
        selectedPosition?.let { position ->
            onWorkoutClicked(position)
        }
    }

    private fun onWorkoutClicked(i: Int) {
        // Footer entries are null and are skipped by the let below.
        if (workouts == null || i >= countWorkouts()) return

        workouts?.get(i)?.let { workout ->
            AnalyticsManager.trackEvent(
                "JOIN_WORKOUTSLIST_CLICK_Workout",
                mapOf(
                    "categoryId" to (categoryId?.value).toString(),
                    "locale" to Locale.getDefault().language,
                    "workoutId" to workout.workoutId.value.toString(),
                ),
            )
            view?.onWorkoutClicked(workout.workoutId)
        }
    }

    /**
     * The API overview has no values for three WorkoutOverview fields, so those are passed as
     * null.
     */
    private fun mapApiOverviews(workouts: List<WorkoutCategoryService.ApiWorkoutOverview>): List<WorkoutOverview> {
        return workouts.map { workout ->
            WorkoutOverview(
                workout.workoutId,
                workout.title,
                workout.imageUrl,
                workout.level,
                workout.length,
                workout.intensity,
                workout.stress,
                null,
                workout.category,
                null,
                null,
            )
        }
    }

    // A null entry stands for the loading footer row
    private fun showLoadingFooter(isVisible: Boolean) {
        // Hiding removes whatever entry is last, so it is only correct while the footer is the
        // last element.
        var index = workouts?.size ?: 0
        if (isVisible) {
            workouts?.add(null)
            adapter.notifyItemInserted(index)
        } else if (index > 0) {
            workouts?.removeAt(index - 1)
            adapter.notifyItemRemoved(index)
        }
    }

    private fun appendWorkouts(total: Int, newWorkouts: List<WorkoutOverview>, page: Int) {
        // The adapter count is captured before adding items, so the range insert starts right
        // after the existing rows.
        val index = adapter.itemCount
        this.page = page + 1
        this.total = total

        workouts?.addAll(newWorkouts)
        // The first page replaces the list, so the whole adapter is refreshed, while later pages
        // insert only the new range.
        if (page > 1) {
            adapter.notifyItemRangeInserted(index, newWorkouts.size)
        } else {
            adapter.notifyDataSetChanged()
        }
        // For example, total 45 with 20 loaded appends a footer, and the next call to loadNextPage
        // requests page 2.
        if ((workouts?.size ?: 0) < total) {
            showLoadingFooter(true)
        }
    }

    private fun countWorkouts(): Int {
        return workouts?.size ?: 0
    }

    override fun getWorkoutCount(): Int {
        return countWorkouts()
    }

    override fun getItemViewType(i: Int): Int {
        // Type 1 is the header row at position 0, and type 2 is every workout or footer row.
        return if (i == 0) 1 else 2
    }

    override fun getHeaderInfo(): WorkoutsCategoryDetailHeaderViewHolder.CellInfo {
        val overview = overview
        return WorkoutsCategoryDetailHeaderViewHolder.CellInfo().apply {
            title = overview?.name
            subtitle = overview?.subtitle
            detail = overview?.detail
            imageUrl = overview?.imageUrl
        }
    }

    override fun getWorkoutInfo(i: Int): WorkoutViewHolder.CellInfo? {
        // Shifts past the header row. A footer entry or an out-of-range position yields null.
        val position = i - 1
        val items = workouts ?: return null
        return if (position < countWorkouts()) {
            items[position]?.let { workout ->
                WorkoutViewHolder.CellInfo().apply {
                    thumbnailUrl = workout.imageUrl
                    // A missing title is shown as "-".
                    title = workout.title ?: "-"
                    thumbnailWidth = this@WorkoutsCategoryDetailPresenter.thumbnailWidth ?: 0
                    level = workout.level
                    intensityText = workoutIntensityText(workout.intensity)
                    stressText = workoutStressText(workout.stress)
                }
            }
        } else {
            null
        }
    }

    fun hasOverview(): Boolean = overview != null

    override fun onItemClick(i: Int) {
        val position = i - 1
        if (position < countWorkouts()) {
            // On the first tap, the position is stored, the disclaimer flag is saved straight away
            // (before the user answers), and a dialog is shown. openSelectedWorkout later opens
            // the stored row.
            if (hasSeenDisclaimer()) {
                onWorkoutClicked(position)
            } else {
                selectedPosition = position
                PreferenceManager.getDefaultSharedPreferences(JOINApplication.instance).edit().putBoolean(SHARED_PREFERENCES_HAS_WORKOUT_DISCLAIMER_BEEN_SHOWN, true).apply()
                view?.showConfirmDialog()
            }
        }
    }

    fun onBackClicked() {
        view?.leave()
    }

    fun onDestroyView() {
        view?.clearViews()
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // Missing keys give -1 rather than null, so categoryId becomes non-null even when nothing
        // was saved.
        categoryId = WorkoutCategoryId(savedInstanceState.getInt("categoryIdKey", -1))
        selectedPosition = savedInstanceState.getInt("selectedWorkoutPosition", -1)
    }

    override fun saveState(bundle: Bundle) {
        // Only non-null values are written, which is why restoreState falls back to -1.
        categoryId?.let { bundle?.putInt("categoryIdKey", it.value) }
        selectedPosition?.let { bundle?.putInt("selectedWorkoutPosition", it) }
    }

    private fun hasSeenDisclaimer(): Boolean {
        // Defaults to false, so a fresh install always shows the disclaimer on the first workout
        // tap.
        return PreferenceManager.getDefaultSharedPreferences(JOINApplication.instance).getBoolean(SHARED_PREFERENCES_HAS_WORKOUT_DISCLAIMER_BEEN_SHOWN, false)
    }

    companion object {
        private const val SHARED_PREFERENCES_HAS_WORKOUT_DISCLAIMER_BEEN_SHOWN = "sharedPreferencesHasWorkoutDisclaimerBeenShown"
    }
}
