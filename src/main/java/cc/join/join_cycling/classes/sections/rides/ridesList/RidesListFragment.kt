/*
 * Shows a paged list of rides in a RecyclerView inside a WheelRefreshLayout, with a
 * RidesListPresenter supplying the adapter and the paging. The presenter is attached by a
 * companion factory before the view exists, or rebuilt in onCreateView from the class name that
 * onSaveInstanceState stored. Pull-to-refresh, reaching the last row and onStart ask the presenter
 * for rides. The presenter answers through showProgress, hideProgress and showEmptyState. View
 * references are dropped in onDestroyView, while the presenter stays until onDestroy unregisters
 * its receiver.
 */
package cc.join.join_cycling.classes.sections.rides.ridesList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.join.features.base.BaseFragment
import cc.join.features.base.NavigationInterface
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout
import cc.join.join_cycling.classes.sections.rides.ridesList.externalRides.ExternalRidesListPresenter
import cc.join.join_cycling.classes.sections.rides.ridesList.groupRides.CreatedGroupRidesPresenter
import cc.join.join_cycling.classes.sections.rides.ridesList.userRides.CreatedUserRidesPresenter
import cc.join.join_cycling.classes.sections.rides.ridesList.userRides.HistoryUserRidesPresenter
import cc.join.join_cycling.classes.sections.rides.ridesList.userRides.UpcomingUserRidesPresenter
import cc.join.join_cycling.classes.sections.rides.ridesList.groupRides.UpcomingGroupRidesPresenter

class RidesListFragment : BaseFragment(), RidesListInterface {

    private var refreshLayout: WheelRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyView: RelativeLayout? = null
    private var retryButton: Button? = null
    private var progressBar: ProgressBar? = null
    /**
     * This is null when create receives HISTORY, or when a restored class name matches no known
     * presenter. In that case the loading calls do nothing.
     */
    private var presenter: RidesListPresenter? = null

    /**
     * The adapter is read only once, here, so the presenter has to be set or restored before
     * bindViews runs.
     */
    private fun setupRecyclerView() {
        recyclerView?.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        recyclerView?.adapter = presenter?.adapter
        recyclerView?.itemAnimator = null

        recyclerView?.addOnScrollListener(scrollListener)
    }

    private fun setupTypefaces(view: View) {
        view.findViewById<TextView>(R.id.j4)?.typeface =
            JOINApplication.gothamMediumTypeface
        view.findViewById<TextView>(R.id.h4)?.typeface = JOINApplication.gothamBoldTypeface
        retryButton?.typeface = JOINApplication.gothamBlackTypeface
    }

    override fun showProgress(visible: Boolean) {
        progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Unlike showProgress(false), this also stops the refresh wheel that a pull-to-refresh
     * started.
     */
    override fun hideProgress() {
        refreshLayout?.isRefreshing = false
        progressBar?.visibility = View.GONE
    }

    // Loads the next page once the last item comes into view
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The offset is reported on every scroll event, before the paging check.
            presenter?.reportScrollOffset(recyclerView.computeVerticalScrollOffset())
            val totalItemCount = recyclerView.layoutManager?.itemCount ?: 0
            // The cast relies on setupRecyclerView having installed a LinearLayoutManager.
            val lastVisibleItem =
                (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            // With 10 items and row 9 visible, 9 >= 9 is true and more rides are requested. This
            // repeats on each scroll event while the last row stays visible.
            if (lastVisibleItem >= totalItemCount - 1) loadRides(false)
        }
    }

    /**
     * This is true for pull-to-refresh and false for scroll paging and onStart.
     */
    private fun loadRides(initialLoad: Boolean) {
        presenter?.requestRides(initialLoad)
    }

    /**
     * The views are looked up first, because setupTypefaces and setupRecyclerView both read the
     * fields.
     */
    private fun bindViews(view: View) {
        refreshLayout = view.findViewById(R.id.wc)
        recyclerView = view.findViewById(R.id.bd)
        emptyView = view.findViewById(R.id.f4)
        retryButton = view.findViewById(R.id.Ic)
        progressBar = view.findViewById(R.id.b6)
        setupTypefaces(view)
        setupRecyclerView()

        refreshLayout?.setOnRefreshListener { loadRides(true) }
        // The retry button calls the presenter's refresh rather than requestRides.
        retryButton?.setOnClickListener { presenter?.refresh() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // If inflation returns null, a blank View is returned and no views are bound.
        val view = inflater.inflate(R.layout.u1, container, false) ?: return View(activity)

        // Recreate the presenter from its saved class name
        if (savedInstanceState != null && presenter == null) {
            val presenterFinalClassName = savedInstanceState.getString("presenterFinalClass")
            presenterFinalClassName?.let {
                val presenterFinalClass = Class.forName(it)
                // Restored presenters get the parent fragment as navigation but no flowId or
                // userId. restoreState then receives the same bundle.
                presenter = when (presenterFinalClass) {
                    UpcomingGroupRidesPresenter::class.java ->
                        UpcomingGroupRidesPresenter(
                            this,
                            parentFragment as NavigationInterface
                        )
                    CreatedGroupRidesPresenter::class.java ->
                        CreatedGroupRidesPresenter(
                            this,
                            parentFragment as NavigationInterface
                        )
                    UpcomingUserRidesPresenter::class.java ->
                        UpcomingUserRidesPresenter(this, parentFragment as NavigationInterface)
                    CreatedUserRidesPresenter::class.java ->
                        CreatedUserRidesPresenter(this, parentFragment as NavigationInterface)
                    HistoryUserRidesPresenter::class.java ->
                        HistoryUserRidesPresenter(this, parentFragment as NavigationInterface)
                    ExternalRidesListPresenter::class.java ->
                        ExternalRidesListPresenter(this, parentFragment as NavigationInterface)
                    else -> null
                }
            }
            presenter?.restoreState(savedInstanceState)
        }
        // This comes after the restore so that setupRecyclerView attaches the restored presenter's
        // adapter.
        bindViews(view)
        return view
    }

    override fun onDestroy() {
        // The receiver is released here, not in onDestroyView, because the presenter outlives view
        // recreation.
        presenter?.unregisterReceiver()
        super.onDestroy()
    }

    /**
     * Between here and the next onCreateView, the safe calls on these fields do nothing.
     */
    override fun onDestroyView() {
        refreshLayout = null
        recyclerView = null
        emptyView = null
        retryButton = null
        progressBar = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Without a view, an offset of 0 is reported.
        presenter?.reportScrollOffset(recyclerView?.computeVerticalScrollOffset() ?: 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (presenter != null) {
            // onCreateView reads this key back to pick the presenter class.
            outState.putString("presenterFinalClass", presenter!!.javaClass.name)
        }

        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // If the total is still unknown, loading continues. Otherwise, the empty view shows only
        // when a presenter exists and has no rides, and a missing presenter keeps the list
        // visible.
        if (presenter != null && !presenter!!.isTotalKnown()) {
            loadRides(false)
        } else {
            showEmptyState(presenter != null && !presenter!!.hasRides())
        }
    }

    override fun showEmptyState(visible: Boolean) {
        emptyView?.visibility = if (visible) View.VISIBLE else View.GONE
        // The empty view and the list are never visible together. Either way, progress is hidden.
        refreshLayout?.visibility = if (visible) View.GONE else View.VISIBLE
        hideProgress()
    }

    companion object {

        /**
         * Builds a group rides list for flowId, using containerInterface as the presenter's
         * navigation.
         */
        fun create(
            flowId: Int?,
            type: RidesListType,
            containerInterface: NavigationInterface
        ): RidesListFragment {
            return RidesListFragment().apply {
                this.presenter = when (type) {
                    RidesListType.UPCOMING ->
                        UpcomingGroupRidesPresenter(this, containerInterface, flowId)
                    RidesListType.CREATED -> CreatedGroupRidesPresenter(this, containerInterface, flowId)
                    // A group has no list of past rides.
                    RidesListType.HISTORY -> null
                }
            }
        }

        /**
         * The rides a user created, will ride or rode.
         */
        fun newInstance(userId: Int, listType: RidesListType, navigation: NavigationInterface?): RidesListFragment {
            // The navigation may be null, and it is passed as is to the user rides presenter.
            return RidesListFragment().apply {
                this.presenter = when (listType) {
                    RidesListType.UPCOMING -> UpcomingUserRidesPresenter(this, navigation, userId)
                    RidesListType.CREATED -> CreatedUserRidesPresenter(this, navigation, userId)
                    RidesListType.HISTORY -> HistoryUserRidesPresenter(this, navigation, userId)
                }
            }
        }

        /**
         * The lambda receives the new fragment, so the presenter it builds can call back into it.
         */
        fun newInstance(presenter: (RidesListFragment) -> RidesListPresenter): RidesListFragment {
            return RidesListFragment().apply {
                this.presenter = presenter(this)
            }
        }
    }
}
