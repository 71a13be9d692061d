/*
 * Shows a scrollable list of groups for one user id and forwards loading, refresh, retry and back
 * navigation to a GroupsListPresenter, which owns the data and the adapter. The factory methods
 * create the presenter for the current user or for a given id. When the system recreates the
 * fragment without a presenter, onCreateView rebuilds it from the saved bundle. Views are bound in
 * onCreateView and dropped in onDestroyView, while the presenter stays until onDestroy, so its
 * data survives view recreation.
 */
package cc.join.join_cycling.classes.sections.groups.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager

class GroupsListFragment : BaseFragment(), GroupsListInterface {
    private var gridView: RecyclerView? = null
    private var layoutEmpty: RelativeLayout? = null
    private var emptyTitleView: TextView? = null
    private var emptyMessageView: TextView? = null
    private var retryButton: Button? = null
    private var progressBar: ProgressBar? = null

    /**
     * Set by a factory method or rebuilt from saved state in onCreateView.
     */
    private var presenter: GroupsListPresenter? = null

    private var titleView: TextView? = null
    private var refreshLayout: WheelRefreshLayout? = null

    companion object {

        fun newInstance(): GroupsListFragment {
            val userGroupsListFragment = GroupsListFragment()

            val presenter = GroupsListPresenter(userGroupsListFragment, DefaultSessionManager.currentUserId)
            userGroupsListFragment.presenter = presenter

            return userGroupsListFragment
        }

        fun newInstanceForId(id: Int): GroupsListFragment {
            val userGroupsListFragment = GroupsListFragment()

            val presenter = GroupsListPresenter(userGroupsListFragment, id)
            userGroupsListFragment.presenter = presenter

            return userGroupsListFragment
        }
    }

    /**
     * Requests the next page, without a reset, once the last visible position reaches the final
     * item. For example, with 20 items this happens when position 19 is on screen. It fires on
     * every scroll event while that holds, so the presenter receives repeated requests.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val visibleItemCount: Int = recyclerView.layoutManager?.itemCount ?: 0
            val firstVisibleItem: Int = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

            if (firstVisibleItem >= visibleItemCount - 1) {
                this@GroupsListFragment.loadGroups(false)
            }
        }
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this.activity).apply { orientation = LinearLayoutManager.VERTICAL }
        this.gridView?.layoutManager = layoutManager
        // The adapter comes from the presenter. If the presenter is still null at this point, the
        // list gets no adapter.
        this.gridView?.adapter = this.presenter?.adapter
        // A fixed size means adapter changes don't change the RecyclerView's bounds, and with a
        // null item animator, row changes appear without animation.
        this.gridView?.setHasFixedSize(true)
        this.gridView?.itemAnimator = null
        this.gridView?.addOnScrollListener(this.scrollListener)
    }

    private fun applyTypefaces() {
        this.titleView?.typeface = JOINApplication.gothamMediumTypeface
        this.emptyTitleView?.typeface = JOINApplication.gothamLightTypeface
        this.emptyMessageView?.typeface = JOINApplication.gothamBoldTypeface
        this.retryButton?.typeface = JOINApplication.gothamMediumTypeface
    }

    /**
     * reset is true for pull-to-refresh, and false for paging and for the load started in onStart.
     */
    private fun loadGroups(reset: Boolean) {
        this.presenter?.requestGroups(reset)
    }

    private fun bindViews(view: View) {
        this.titleView = view.findViewById(R.id.If)
        this.refreshLayout = view.findViewById(R.id.wc)
        this.gridView = view.findViewById(R.id.B6)
        this.layoutEmpty = view.findViewById(R.id.f4)
        this.emptyTitleView = view.findViewById(R.id.j4)
        this.emptyMessageView = view.findViewById(R.id.h4)
        this.retryButton = view.findViewById(R.id.Ic)
        this.progressBar = view.findViewById(R.id.b6)

        // These two calls must come after the lookups above, because both read the fields just
        // assigned.
        this.applyTypefaces()
        this.setupRecyclerView()

        // Set back button click listener
        view.findViewById<ImageButton>(R.id.j0)?.run {
            setOnClickListener { this@GroupsListFragment.presenter?.goBack() }
        }

        // Pull to refresh should reload the group list, resetting its state
        this.refreshLayout?.setOnRefreshListener { this@GroupsListFragment.loadGroups(true) }

        this.retryButton?.setOnClickListener {
            // Retry goes through the presenter's refresh rather than through loadGroups.
            this.presenter?.refresh()
        }
    }

    ///////////////////////////////////////////////////////////////
    // Groups List Interface
    ///////////////////////////////////////////////////////////////

    override fun setLoadingVisible(visible: Boolean) {
        this.progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Hides both the pull-to-refresh wheel and the progress bar, whichever one was showing.
     */
    override fun stopRefreshing() {
        this.refreshLayout?.isRefreshing = false
        this.progressBar?.visibility = View.GONE
    }

    ///////////////////////////////////////////////////////////////
    // Fragment Lifecycle
    ///////////////////////////////////////////////////////////////

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.c1, container, false)?.also {

        // If the fragment was recreated by Android, restore our state from the bundle.
        if (savedInstanceState != null && this.presenter == null) {

            // The id is passed as null here, and the presenter's state is then read back from the
            // bundle that onSaveInstanceState wrote.
            this.presenter = GroupsListPresenter(this, null)
            this.presenter?.restoreState(savedInstanceState)
        }

        this.bindViews(it)
    } ?: View(activity)

    override fun onDestroy() {

        // The receiver is unregistered here rather than in onDestroyView, which matches the
        // presenter outliving the views.
        this.presenter?.unregisterReceiver()
        super.onDestroy()
    }

    override fun onDestroyView() {

        // Only view references are cleared here; the presenter and its adapter are kept for when
        // the view is recreated.
        this.titleView = null
        this.refreshLayout = null
        this.gridView = null
        this.layoutEmpty = null
        this.emptyTitleView = null
        this.emptyMessageView = null
        this.retryButton = null
        this.progressBar = null

        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Pairs with restoreState in onCreateView.
        this.presenter?.saveState(outState)

        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        // Asks for a light status bar each time the fragment starts.
        updateStatusBarAppearance(isLight = true)

        // Loading starts when the presenter has no total count yet. A null presenter makes this
        // comparison false, so the else branch runs with empty computed as false.
        if (this.presenter?.hasTotalCount() == false) {
            this.loadGroups(false)
        } else {

            // Show the empty state if the user doesn't have any groups. Don't show retry button, though.
            val empty: Boolean = !(this.presenter?.hasGroups() ?: true)
            // Passes false for retry. The title and message are applied only if both are non-null.
            this.showEmptyState(empty, this.presenter?.emptyTitle, this.presenter?.emptyMessage, false)
        }
    }

    ///////////////////////////////////////////////////////////////
    // Groups List Presenter Interface
    ///////////////////////////////////////////////////////////////

    override fun showEmptyState(empty: Boolean, message: String?, errorMessage: String?, showRetryButton: Boolean?) {
        // The empty layout and the refresh layout are always shown opposite each other, and the
        // progress bar is hidden in either case.
        this.layoutEmpty?.visibility = if(empty) View.VISIBLE else View.GONE
        this.refreshLayout?.visibility = if (empty) View.GONE else View.VISIBLE
        progressBar?.visibility = View.GONE
        // The texts and the retry button change only when all three arguments are non-null.
        // Otherwise only the visibility switch above applies, and the earlier texts stay in place.
        if (message != null && errorMessage != null && showRetryButton != null) {
            this.emptyTitleView?.text = message
            this.emptyMessageView?.text = errorMessage
            this.retryButton?.visibility = if (showRetryButton) View.VISIBLE else View.GONE
        }
    }
}
