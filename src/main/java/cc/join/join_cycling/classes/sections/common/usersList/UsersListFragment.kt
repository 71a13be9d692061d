/*
 * Shows a scrollable list of users. A UsersListPresenter runs its data, paging and navigation, and
 * this fragment is the view the presenter calls back through UsersListInterface. The factory
 * methods build the fragment together with one of five presenter kinds. The presenter owns the
 * adapter, so it must be in place before onCreateView binds the views. Loading starts from
 * onStart, pull-to-refresh or scrolling to the end, and ends through onLoadingFinished or
 * updateHeader. updateHeader switches between the list and an error message with an optional retry
 * button. When the fragment is recreated, the presenter is rebuilt from its saved class name and
 * state.
 */
package cc.join.join_cycling.classes.sections.common.usersList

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
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout
import cc.join.join_cycling.classes.models.groups.Group
import cc.join.join_cycling.classes.sections.events.participants.EventParticipantsPresenter
import cc.join.join_cycling.classes.sections.groups.participants.GroupParticipantsPresenter
import cc.join.join_cycling.classes.sections.profileUser.FollowersPresenter
import cc.join.join_cycling.classes.sections.profileUser.FollowingPresenter
import cc.join.join_cycling.classes.sections.rides.rideDetail.RideParticipantsPresenter

class UsersListFragment : BaseFragment(), UsersListInterface {

    private var headerText: TextView? = null
    private var actionButton: Button? = null
    private var listContainer: View? = null
    private var messageLayout: RelativeLayout? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var shadeButton: ShadeImageButton? = null

    private var refreshLayout: WheelRefreshLayout? = null
    private var progressBar: ProgressBar? = null
    private var presenter: UsersListPresenter? = null

    /**
     * Runs on every scroll callback, so requestUsers(false) can be called many times while the
     * last row stays visible. With 20 rows and row 19 visible, 19 >= 19 loads. With no rows, the
     * last visible position is -1 and -1 >= -1 also loads. The cast relies on setupRecyclerView
     * installing a LinearLayoutManager.
     */
    private val onScrollRecyclerListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, i: Int, i1: Int) {
            super.onScrolled(recyclerView, i, i1)
            val itemCount = recyclerView.layoutManager?.itemCount ?: 0
            val lastVisibilityPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            // Request the next page once the end of the list is reached
            if (lastVisibilityPosition >= itemCount - 1) {
                loadUsers(false)
            }
        }
    }

    /**
     * The adapter comes from the presenter, so a null presenter leaves the list without an
     * adapter. Fixed size tells RecyclerView that adapter changes don't resize the view, and item
     * animations are turned off.
     */
    private fun setupRecyclerView(view: View) {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        view.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            setLayoutManager(layoutManager)
            setAdapter(presenter?.adapter)
            setHasFixedSize(true)
            setItemAnimator(null)
            addOnScrollListener(onScrollRecyclerListener)
        }
    }

    private fun applyTypefaces() {
        headerText?.typeface = JOINApplication.gothamBoldTypeface
        actionButton?.typeface = JOINApplication.gothamBoldTypeface
        titleText?.typeface = JOINApplication.gothamBoldTypeface
        subtitleText?.typeface = JOINApplication.gothamMediumTypeface
    }

    /**
     * isPullToRefresh is true only from the refresh gesture; scroll paging and onStart pass false.
     */
    private fun loadUsers(isPullToRefresh: Boolean) {
        presenter?.requestUsers(isPullToRefresh)
    }

    private fun onRefresh() {
        loadUsers(true)
    }

    /**
     * The action button is the retry button that updateHeader can show alongside an error message.
     */
    private fun onActionClick(v: View) {
        presenter?.refresh()
    }

    private fun onSecondaryClick(v: View) {
        presenter?.closeScreen()
    }

    private fun onInviteButtonClick(v: View) {
        // The top-right button opens the presenter's invite screen.
        presenter?.onInviteClick()
    }

    /**
     * Must run after the presenter is set, since the header title, the top-right button visibility
     * and the adapter are read from it. With no presenter, the button keeps its visibility from
     * the layout.
     */
    private fun bindViews(view: View) {
        listContainer = view.findViewById(R.id.listContainer)
        messageLayout = view.findViewById(R.id.messageLayout)
        titleText = view.findViewById(R.id.titleText)
        subtitleText = view.findViewById(R.id.subtTitleText)
        actionButton = view.findViewById(R.id.actionButton)
        headerText = view.findViewById(R.id.headerText)
        shadeButton = view.findViewById(R.id.shadowButton)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        progressBar = view.findViewById(R.id.progressBar)

        applyTypefaces()

        headerText?.text = presenter?.title
        presenter?.let { shadeButton?.visibility = if (it.showTopRightButton) View.VISIBLE else View.GONE }

        setupRecyclerView(view)
        refreshLayout?.setOnRefreshListener { onRefresh() }
        actionButton?.setOnClickListener { v -> onActionClick(v) }
        view.findViewById<ShadeImageButton>(R.id.closeButton)?.setOnClickListener { v -> onSecondaryClick(v) }
        shadeButton?.setOnClickListener { v -> onInviteButtonClick(v) }
    }

    override fun setProgressVisible(visible: Boolean) {
        progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Stops both loading indicators: the pull-to-refresh wheel and the progress bar.
     */
    override fun onLoadingFinished() {
        refreshLayout?.isRefreshing = false
        progressBar?.visibility = View.GONE
    }

    /**
     * On first creation a factory method has already set the presenter. After the system recreates
     * the fragment the presenter is null, and it is rebuilt here before bindViews reads it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_participants, container, false) ?: return View(activity)
        if (savedInstanceState != null && presenter == null) {
            // Recreate the presenter from the class name stored in onSaveInstanceState
            val presenterClassName = savedInstanceState.getString("presenterFinalClass")
            if (presenterClassName != null) {
                val presenterClass = Class.forName(presenterClassName)
                // Only these five presenter classes are recognized. Any other name leaves
                // presenter null, and the safe call below then skips restoreState. Restored
                // presenters start from the fragment-only constructor and get the rest of their
                // state from restoreState.
                if (presenterClass == FollowingPresenter::class.java) {
                    presenter = FollowingPresenter(this)
                } else if (presenterClass == FollowersPresenter::class.java) {
                    presenter = FollowersPresenter(this)
                } else if (presenterClass == RideParticipantsPresenter::class.java) {
                    presenter = RideParticipantsPresenter(this)
                } else if (presenterClass == GroupParticipantsPresenter::class.java) {
                    presenter = GroupParticipantsPresenter(this)
                } else if (presenterClass == EventParticipantsPresenter::class.java) {
                    presenter = EventParticipantsPresenter(this)
                }
            }
            presenter?.restoreState(savedInstanceState)
        }
        bindViews(view)
        return view
    }

    /**
     * The following receiver may still be registered from onPause, so both receivers are released
     * here when the fragment itself goes away.
     */
    override fun onDestroy() {
        presenter?.unregisterUserEditedReceiver()
        presenter?.unregisterFollowingReceiver()
        super.onDestroy()
    }

    /**
     * Drops view references so the fragment holds no views once its view is destroyed. The
     * presenter and the scroll listener stay until the fragment is gone.
     */
    override fun onDestroyView() {
        listContainer = null
        messageLayout = null
        titleText = null
        subtitleText = null
        actionButton = null
        headerText = null
        shadeButton = null
        refreshLayout = null
        progressBar = null
        super.onDestroyView()
    }

    /**
     * The following receiver is registered only while this fragment is paused and removed again in
     * onResume.
     */
    override fun onPause() {
        super.onPause()
        presenter?.registerFollowingReceiver()
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(true)
        presenter?.unregisterFollowingReceiver()
    }

    /**
     * Stores the class name under the key that onCreateView reads back; the presenter then adds
     * its own state to the same bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.let {
            outState.putString("presenterFinalClass", it.javaClass.name)
        }
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // With a known total, the automatic load is skipped and only the list state is shown. A
        // missing presenter counts as not known.
        val totalUsersKnown = presenter?.isTotalUsersKnown ?: false
        if (totalUsersKnown) {
            val isErrorState = false
            // Null texts leave the message texts unchanged, so this call only shows the list and
            // hides the message and the progress bar.
            updateHeader(isErrorState, null, null, null)
        } else {
            loadUsers(false)
        }
    }

    /**
     * isErrorState switches between the message layout and the list with its refresh wheel, and
     * the progress bar is hidden either way. Texts and the retry button change only when title,
     * subtitle and hasRetryBtn are all given; otherwise the previous ones stay.
     */
    override fun updateHeader(isErrorState: Boolean, title: String?, subtitle: String?, hasRetryBtn: Boolean?) {
        messageLayout?.visibility = if (isErrorState) View.VISIBLE else View.GONE
        listContainer?.visibility = if (isErrorState) View.GONE else View.VISIBLE
        refreshLayout?.visibility = if (isErrorState) View.GONE else View.VISIBLE
        progressBar?.visibility = View.GONE
        if (title != null && subtitle != null && hasRetryBtn != null) {
            titleText?.text = title
            subtitleText?.text = subtitle
            actionButton?.visibility = if (hasRetryBtn) View.VISIBLE else View.GONE
        }
    }

    companion object {

        /**
         * Lets the factories assign the private field. The presenter is kept only in this field
         * and not in fragment arguments, so recreation depends on onSaveInstanceState.
         */
        private fun setPresenter(fragment: UsersListFragment, presenter: UsersListPresenter?) {
            fragment.presenter = presenter
        }

        /**
         * Picks the followers or following presenter for the given id.
         */
        fun newInstance(id: Int, usersListType: UsersListType): UsersListFragment {
            val fragment = UsersListFragment()
            val presenter: UsersListPresenter = when (usersListType) {
                UsersListType.FOLLOWERS -> FollowersPresenter(fragment, id)
                UsersListType.FOLLOWING -> FollowingPresenter(fragment, id)
            }
            setPresenter(fragment, presenter)
            return fragment
        }

        fun newEventParticipantsInstance(id: Int, isOrganizer: Boolean): UsersListFragment {
            val fragment = UsersListFragment()
            setPresenter(fragment, EventParticipantsPresenter(fragment, isOrganizer, id))
            return fragment
        }

        fun newGroupParticipantsInstance(id: Int, isMember: Boolean): UsersListFragment {
            val fragment = UsersListFragment()
            setPresenter(fragment, GroupParticipantsPresenter(fragment, isMember, id))
            return fragment
        }

        fun newRideParticipantsInstance(id: Int, isOrganizer: Boolean, group: Group?): UsersListFragment {
            val fragment = UsersListFragment()
            setPresenter(fragment, RideParticipantsPresenter(fragment, isOrganizer, group, id))
            return fragment
        }

        /**
         * Like newInstance but passes filter on to the presenter. The presenter stays null only
         * for a type other than FOLLOWING or FOLLOWERS.
         */
        fun newFilteredInstance(id: Int, filter: String?, usersListType: UsersListType): UsersListFragment {
            val fragment = UsersListFragment()
            var presenter: UsersListPresenter? = null
            if (usersListType == UsersListType.FOLLOWING) {
                presenter = FollowingPresenter(fragment, id, filter)
            } else if (usersListType == UsersListType.FOLLOWERS) {
                presenter = FollowersPresenter(fragment, id, filter)
            }
            setPresenter(fragment, presenter)
            return fragment
        }
    }
}
