/*
 * Presents a user's external workouts as a list and loads them through
 * ExternalWorkoutsDataProvider. onResume either reuses data already held or starts the first
 * request with a loading indicator. Each successful response stores the reported total, appends
 * the returned workouts and notifies the adapter, which reads counts and cells back through the
 * adapter interface methods. Refresh and retry go through the same request path, and the isLoading
 * flag keeps two requests from running at once. The back action broadcasts a local notice when no
 * workouts were loaded, then pops the fragment.
 */
package cc.join.join_cycling.classes.sections.externalWorkouts.list

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.OnResponseReceivedListener
import cc.join.join_cycling.classes.extensions.getFormattedDate
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.ExternalWorkoutsDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.error.RestError
import cc.join.join_cycling.classes.models.workouts.ExternalWorkout
import cc.join.join_cycling.classes.sections.externalWorkouts.feedback.ExternalWorkoutFeedbackFragment
import cc.join.join_cycling.classes.views.externalWorkoutView.ExternalWorkoutView
import cc.join.join_cycling.classes.views.viewHolders.ExternalWorkoutViewHolder

class ExternalWorkoutsListPresenter(private var mInterface: ExternalWorkoutsListInterface?): RestorableInterface, ExternalWorkoutsListAdapterInterface {

    /**
     * Total reported by the last successful response; it stays null until one arrives, which is
     * how isInfoAlreadyAvailable tells a first visit from a return.
     */
    private var totalWorkouts: Int? = null
    private val hasWorkouts: Boolean
        get() = (this.totalWorkouts ?: 0) > 0
    private val numWorkouts: Int
        get() = this.externalWorkoutsArray?.size ?: 0

    private val isInfoAlreadyAvailable: Boolean
        get() = this.totalWorkouts != null

    val externalWorkoutsListAdapter = ExternalWorkoutsListAdapter(this)
    /**
     * Backing list for the adapter; responses are appended to it, and only a refresh empties it.
     */
    private var externalWorkoutsArray: MutableList<ExternalWorkout>? = ArrayList()
    /**
     * Set when a request starts and cleared on both the success and failure paths, so a finished
     * request never blocks the next one.
     */
    private var isLoading = false

    fun onResume() {
        this.mInterface?.setupStatusBarAppearance()

        // When data is already held, only the empty view is updated and no network call is made.
        if (this.isInfoAlreadyAvailable) {
            this.mInterface?.modifyVisibilityEmptyView()
        } else {
            this.mInterface?.showLoading(true)
            this.requestExternalWorkouts()
        }
    }

    fun onDestroyView() {
        this.mInterface?.cleanViewHierarchy()
    }

    override fun restoreState(savedInstanceState: Bundle) {
    }

    override fun saveState(outState: Bundle) {
    }

    //region - Actions
    fun retryAction() {
        this.mInterface?.showLoading(true)
        this.requestExternalWorkouts()
    }

    /**
     * Unlike retryAction, a pull-to-refresh shows no loading indicator, and it bypasses the "all
     * loaded" check below.
     */
    fun refreshAction() {
        this.requestExternalWorkouts(true)
    }

    fun backAction() {
        // hasWorkouts is also false when no response ever arrived, so the broadcast goes out in
        // that case too.
        if (!this.hasWorkouts) {
            LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(Intent("noExternalWorkoutsLB"))
        }
        this.mInterface?.popFragment()
    }
    //endregion

    //region - Requests
    private fun requestExternalWorkouts(isRefreshing: Boolean = false) {
        // Before any response totalWorkouts is null and the fallback 1 makes 0 < 1 true, so the
        // first load proceeds; after a response of total 5 with 5 items, 5 < 5 is false and only a
        // refresh requests again.
        if (this.numWorkouts < (this.totalWorkouts ?: 1) || isRefreshing) {
            if (!this.isLoading) {
                this.isLoading = true
                ExternalWorkoutsDataProvider().getExternalWorkoutsList(DefaultSessionManager.currentUserId, object: OnResponseReceivedListener {
                    override fun responseReceived(responseObject: Any?, error: RestError?) {
                        // The list is cleared only once the response arrives, so the old items
                        // stay visible during the refresh; without this, the addAll below would
                        // append duplicates.
                        if (isRefreshing) {
                            this@ExternalWorkoutsListPresenter.externalWorkoutsArray?.clear()
                            externalWorkoutsListAdapter.notifyDataSetChanged()
                        }
                        this@ExternalWorkoutsListPresenter.mInterface?.stopRefreshLayout()

                        @Suppress("UNCHECKED_CAST")
                        val responseData = responseObject as? Pair<Int, Array<ExternalWorkout>>
                        if (responseData != null) {
                            this@ExternalWorkoutsListPresenter.handleResponseWithExternalWorkouts(responseData.first, responseData.second)
                        } else {
                            this@ExternalWorkoutsListPresenter.mInterface?.modifyVisibilityErrorView(true, true)
                            this@ExternalWorkoutsListPresenter.isLoading = false
                        }
                    }
                })
            }
        }
    }
    //endregion

    //region - Network Handling
    private fun handleResponseWithExternalWorkouts(total: Int, returnedExternalWorkoutsArray: Array<ExternalWorkout>) {
        this.isLoading = false

        this.totalWorkouts = total
        // Appends rather than replaces; on refresh the list was emptied just before.
        this.externalWorkoutsArray?.addAll(returnedExternalWorkoutsArray)

        // The choice of view depends on the server's total, not on how many items this response
        // returned.
        if (this.hasWorkouts) {
            this.mInterface?.modifyVisibilityEmptyView()
        } else {
            this.mInterface?.modifyVisibilityErrorView(false, false)
        }

        this.externalWorkoutsListAdapter.notifyDataSetChanged()
    }
    //endregion

    //region - RecyclerView Adapter
    override fun getExternalWorkoutsCount(): Int {
        return this.externalWorkoutsArray?.size ?: 0
    }

    override fun getExternalWorkoutInfoAtPosition(position: Int): ExternalWorkoutViewHolder.CellInfo? {
        val externalWorkout = this.externalWorkoutsArray?.get(position) ?: return null
        val cellInfo = ExternalWorkoutViewHolder.CellInfo()

        val externalWorkoutInfo = ExternalWorkoutView.Info()
        externalWorkoutInfo.distance = externalWorkout.formattedDistance
        externalWorkoutInfo.duration = externalWorkout.formattedDuration
        externalWorkoutInfo.date = externalWorkout.getFormattedDate()?.getFormattedDate() ?: "-"
        externalWorkoutInfo.sourceType = externalWorkout.source
        externalWorkoutInfo.points = externalWorkout.points

        cellInfo.externalWorkoutInfo = externalWorkoutInfo
        return cellInfo
    }

    override fun onClickItem(position: Int) {
        // Clicks at positions at or beyond the reported total are ignored.
        if (this.externalWorkoutsArray == null || position >= (this.totalWorkouts ?: 0)) return

        val externalWorkout = this.externalWorkoutsArray!![position]
        val externalWorkoutFeedbackFragment = ExternalWorkoutFeedbackFragment.instantiate(externalWorkout)
        this.mInterface?.pushToFragment(externalWorkoutFeedbackFragment)
    }

    override fun onClickExternalSource(position: Int) {
        if (this.externalWorkoutsArray == null || position >= (this.totalWorkouts ?: 0)) return

        val urlString = this.externalWorkoutsArray!![position].url
        if (!urlString.isNullOrBlank()) {
            this.mInterface?.openIntent(Intent(Intent.ACTION_VIEW, Uri.parse(urlString)))
        }
    }

    /**
     * Position 0 is always laid out as the section header; every other position is a data row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> ExternalWorkoutsListAdapter.VIEW_TYPE_SECTION_HEADER
            else -> ExternalWorkoutsListAdapter.VIEW_TYPE_DATA
        }
    }
    //endregion
}
