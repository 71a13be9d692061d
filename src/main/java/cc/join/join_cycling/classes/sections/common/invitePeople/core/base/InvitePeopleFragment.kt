/*
 * Runs the screen for inviting people to an event, group or ride. It has a query field, a
 * horizontal carousel, a list of search results and a paged list of followed users. Each companion
 * factory builds one invite presenter and gives that same instance to a matching search presenter
 * and following presenter. The fragment passes clicks, text edits, focus changes and scroll-to-end
 * events on to those presenters. The presenters drive what is shown by calling back through the
 * interface methods below. The view fields exist only between bindViews and releaseViews, so every
 * view access uses a safe call and does nothing outside that window.
 */
package cc.join.join_cycling.classes.sections.common.invitePeople.core.base

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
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
import cc.join.join_cycling.classes.sections.common.invitePeople.core.events.InvitePeopleEventPresenter
import cc.join.join_cycling.classes.sections.common.invitePeople.core.groups.InvitePeopleGroupPresenter
import cc.join.join_cycling.classes.sections.common.invitePeople.core.rides.InvitePeopleRidePresenter
import cc.join.join_cycling.classes.sections.common.invitePeople.following.base.InvitePeopleFollowingInterface
import cc.join.join_cycling.classes.sections.common.invitePeople.following.base.InvitePeopleFollowingPresenter
import cc.join.join_cycling.classes.sections.common.invitePeople.following.events.InviteToEventFollowingPresenter
import cc.join.join_cycling.classes.sections.common.invitePeople.following.groups.InviteToGroupFollowingPresenter
import cc.join.join_cycling.classes.sections.common.invitePeople.following.rides.InviteToRideFollowingPresenter
import cc.join.join_cycling.classes.sections.common.invitePeople.search.base.SearchPeopleInvitePresenter
import cc.join.join_cycling.classes.sections.common.invitePeople.search.events.SearchPeopleInviteEventPresenter
import cc.join.join_cycling.classes.sections.common.invitePeople.search.groups.SearchPeopleInviteGroupPresenter
import cc.join.join_cycling.classes.sections.common.invitePeople.search.rides.SearchPeopleInviteRidePresenter
import cc.join.join_cycling.classes.sections.explore.cyclists.SearchPeopleInterface

/**
 * Serves as the view for three presenter roles at once. Calls that cross roles, such as
 * removeUserView, addSelectedUserId and isFollowingListEmpty, are relayed to followingPresenter
 * rather than handled here.
 */
class InvitePeopleFragment : BaseFragment(), InvitePeopleInterface, InvitePeopleFollowingInterface,
        SearchPeopleInterface {

    /**
     * Kept so applyTypefaces can look up views by id that bindViews does not store in fields.
     */
    private var rootView: View? = null
    private var searchField: EditText? = null
    private var closeButton: ImageButton? = null
    private var actionButton: Button? = null
    private var closeLayout: RelativeLayout? = null
    private var queryEditText: EditText? = null
    private var clearQueryButton: ImageButton? = null
    private var carouselLayout: RelativeLayout? = null
    private var carouselRecycler: RecyclerView? = null
    private var emptyLayout: RelativeLayout? = null
    private var inviteLayout: RelativeLayout? = null
    private var searchUsersRecycler: RecyclerView? = null
    private var loadingProgress: ProgressBar? = null
    private var noResultsLayout: RelativeLayout? = null
    private var sectionLayout: RelativeLayout? = null
    private var followingRecycler: RecyclerView? = null
    private var resultsEmptyLayout: RelativeLayout? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var confirmButton: Button? = null
    private var doneButton: Button? = null
    private var errorLayout: RelativeLayout? = null
    private var progressBar: ProgressBar? = null
    /**
     * These three are set only by the companion factories. A fragment the framework recreates
     * through its no-arg constructor has all three null, and initPresenterIfNeeded handles that
     * case.
     */
    private var invitePresenter: InvitePeoplePresenter? = null
    private var searchInvitePresenter: SearchPeopleInvitePresenter? = null
    private var followingPresenter: InvitePeopleFollowingPresenter? = null
    /**
     * One shared instance is attached to queryEditText. onFocusChanged ignores every other view
     * and any loss of focus.
     */
    private val focusChangeListener: View.OnFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> onFocusChanged(v, hasFocus) }
    private val editTextWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // Only afterTextChanged forwards anything, passing the Editable to invitePresenter.
            // Search queries reach searchInvitePresenter through onSearchTextChanged below.
            invitePresenter?.onSearchTextChanged(s)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }
    private val searchScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Paging trigger: with 20 items, a last visible position of 19 meets the threshold of
            // 19 and calls loadMore. With an empty or missing adapter, findLastVisibleItemPosition
            // gives NO_POSITION (-1), which meets the threshold of -1. The check runs on each
            // onScrolled callback while it holds, so loadMore can be reached repeatedly.
            val totalItemCount = recyclerView.adapter?.itemCount ?: 0
            // The cast holds because configureRecycler always installs a LinearLayoutManager. Any
            // other manager would throw ClassCastException here.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            if (layoutManager.findLastVisibleItemPosition() >= totalItemCount - 1) {
                searchInvitePresenter?.loadMore()
            }
        }
    }

    private val followingScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val totalItemCount = recyclerView.adapter?.itemCount ?: 0
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // Same last-index check as the search list; here it loads the following list's next
            // page.
            if (layoutManager.findLastVisibleItemPosition() >= totalItemCount - 1) {
                // Passes false, unlike the reset argument the presenter can receive through
                // loadFollowing(reset).
                followingPresenter?.loadFollowing(false)
            }
        }
    }

    companion object {
        /**
         * The single event presenter is stored as invitePresenter and also handed to the search
         * and following presenters. The search presenter receives the fragment twice, once for
         * each view role it needs, and all three presenters get the same eventId.
         */
        fun newEventInstance(eventId: Int): InvitePeopleFragment {
            val fragment = InvitePeopleFragment()
            val presenter = InvitePeopleEventPresenter(fragment, eventId)
            fragment.invitePresenter = presenter
            fragment.searchInvitePresenter = SearchPeopleInviteEventPresenter(fragment, fragment, presenter, eventId)
            fragment.followingPresenter = InviteToEventFollowingPresenter(fragment, presenter, eventId)
            return fragment
        }

        /**
         * Same wiring as the event factory. cloneEvent, false by default, goes only to the invite
         * presenter.
         */
        fun newGroupInstance(eventId: Int, cloneEvent: Boolean = false): InvitePeopleFragment {
            val fragment = InvitePeopleFragment()
            val presenter = InvitePeopleGroupPresenter(fragment, eventId, cloneEvent)
            fragment.invitePresenter = presenter
            fragment.searchInvitePresenter = SearchPeopleInviteGroupPresenter(fragment, fragment, presenter, eventId)
            fragment.followingPresenter = InviteToGroupFollowingPresenter(fragment, presenter, eventId)
            return fragment
        }

        /**
         * Ride variant of the same wiring. The id and cloneEvent are routed exactly as in
         * newGroupInstance.
         */
        fun newRideInstance(eventId: Int, cloneEvent: Boolean = false): InvitePeopleFragment {
            val fragment = InvitePeopleFragment()
            val presenter = InvitePeopleRidePresenter(fragment, eventId, cloneEvent)
            fragment.invitePresenter = presenter
            fragment.searchInvitePresenter = SearchPeopleInviteRidePresenter(fragment, fragment, presenter, eventId)
            fragment.followingPresenter = InviteToRideFollowingPresenter(fragment, presenter, eventId)
            return fragment
        }
    }

    /**
     * Must run before any method that touches a view field. findViewById returns null for an id
     * missing from the layout, and the nullable fields absorb that.
     */
    private fun bindViews(view: View) {
        searchField = view.findViewById(R.id.T6)
        closeButton = view.findViewById(R.id.j0)
        actionButton = view.findViewById(R.id.Qf)
        closeLayout = view.findViewById(R.id.Kd)
        queryEditText = view.findViewById(R.id.Jd)
        clearQueryButton = view.findViewById(R.id.n1)
        carouselLayout = view.findViewById(R.id.Rg)
        carouselRecycler = view.findViewById(R.id.Sg)
        emptyLayout = view.findViewById(R.id.Fc)
        inviteLayout = view.findViewById(R.id.Nd)
        searchUsersRecycler = view.findViewById(R.id.Od)
        loadingProgress = view.findViewById(R.id.Md)
        noResultsLayout = view.findViewById(R.id.Q9)
        sectionLayout = view.findViewById(R.id.M5)
        followingRecycler = view.findViewById(R.id.N5)
        resultsEmptyLayout = view.findViewById(R.id.J9)
        titleText = view.findViewById(R.id.K9)
        subtitleText = view.findViewById(R.id.I9)
        confirmButton = view.findViewById(R.id.d4)
        doneButton = view.findViewById(R.id.M7)
        errorLayout = view.findViewById(R.id.i8)
        progressBar = view.findViewById(R.id.b6)
        rootView = view
    }

    /**
     * Listeners are attached from setUpViews rather than onCreateView. Until setUpViews runs,
     * clicks and text edits are not forwarded.
     */
    private fun bindListeners() {
        closeButton?.setOnClickListener { v -> onCloseClick(v) }
        actionButton?.setOnClickListener { v -> onActionClick(v) }
        confirmButton?.setOnClickListener { v -> onConfirmClick(v) }
        inviteLayout?.setOnClickListener { v -> onInviteLayoutClick(v) }
        closeLayout?.setOnClickListener { v -> onCancelClick(v) }
        queryEditText?.addTextChangedListener(editTextWatcher)
        queryEditText?.onFocusChangeListener = focusChangeListener
        doneButton?.setOnClickListener { v -> onDoneClick(v) }
        clearQueryButton?.setOnClickListener { v -> onClearQueryClick(v) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Inflated with attachToRoot false so the framework attaches it. If inflation yields null,
        // a bare placeholder View is returned with no presenter check and no binding.
        val view: View? = inflater.inflate(R.layout.e1, container, false)
        if (view == null) {
            return View(activity)
        }
        // Checked before binding, so a restored fragment without presenters starts popping itself
        // before any setup happens.
        initPresenterIfNeeded(savedInstanceState)
        bindViews(view)
        return view
    }

    override fun onDestroyView() {
        // View release goes through invitePresenter instead of calling releaseViews directly. If
        // invitePresenter is null, the view fields are left set.
        invitePresenter?.releaseViews()
        super.onDestroyView()
    }

    /**
     * Clears every field that bindViews assigned. After this, each view-driving method below
     * becomes a no-op through its safe calls.
     */
    override fun releaseViews() {
        rootView = null
        searchField = null
        closeButton = null
        actionButton = null
        closeLayout = null
        queryEditText = null
        clearQueryButton = null
        carouselLayout = null
        carouselRecycler = null
        emptyLayout = null
        inviteLayout = null
        searchUsersRecycler = null
        loadingProgress = null
        noResultsLayout = null
        sectionLayout = null
        followingRecycler = null
        resultsEmptyLayout = null
        titleText = null
        subtitleText = null
        confirmButton = null
        doneButton = null
        errorLayout = null
        progressBar = null
    }

    override fun onResume() {
        super.onResume()
        // The light status bar is re-applied on each resume through the presenter, which can route
        // back to applyLightStatusBar.
        invitePresenter?.applyLightStatusBar()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state into the bundle before super saves the fragment's own
        // state.
        invitePresenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup is started only after super.onViewCreated, when bindViews has already filled the
        // view fields.
        invitePresenter?.setUpViewsAndLoadFollowing()
    }

    /**
     * Reports false, meaning not empty, when no following presenter exists.
     */
    override fun isFollowingListEmpty(): Boolean = followingPresenter?.isUsersEmpty() ?: false

    override fun removeUserView(showUserId: Int) {
        followingPresenter?.removeSelectedId(showUserId)
    }

    override fun onSearchTextChanged(searchText: String) {
        searchInvitePresenter?.searchPeopleFromInput(searchText)
    }

    /**
     * Needs an attached activity; while activity is null nothing is shown. A null message falls
     * back to a default string read from the application context.
     */
    override fun showMessage(message: String?) {
        activity?.let {
            val builder = AlertDialog.Builder(it)
            builder.setTitle(R.string.y)
            builder.setMessage(message ?: JOINApplication.appContext.getString(R.string.A))
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.M0, null)
            builder.create().show()
        }
    }

    override fun showSearchProgress(show: Boolean) {
        // Follows the argument
        loadingProgress?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onSelectionCountChanged(count: Int) {
        // For example, a count of 3 enables the button and a count of 0 disables it.
        doneButton?.isEnabled = count > 0
    }

    override fun addSelectedUserId(userId: Int) {
        followingPresenter?.addSelectedId(userId)
    }

    /**
     * Returns the presenter's isCarouselEnabled flag, or false when there is no presenter.
     */
    override fun handleBackPress(): Boolean {
        return invitePresenter?.isCarouselEnabled ?: false
    }

    /**
     * The order matters. Typefaces and listeners need the bound views, the button state reads
     * presenter flags, and all three lists are wired before focus moves to searchField.
     */
    override fun setUpViews() {
        applyTypefaces()
        bindListeners()
        updateButtonVisibility()
        setupCarousel()
        setupSearchList()
        setupFollowingList()
        searchField?.requestFocus()
    }

    private fun setupCarousel() {
        configureRecycler(carouselRecycler, LinearLayoutManager.HORIZONTAL, invitePresenter?.carouselAdapter, null)
    }

    private fun setupSearchList() {
        configureRecycler(searchUsersRecycler, LinearLayoutManager.VERTICAL, searchInvitePresenter?.adapter, searchScrollListener)
    }

    private fun setupFollowingList() {
        configureRecycler(followingRecycler, LinearLayoutManager.VERTICAL, followingPresenter?.adapter, followingScrollListener)
    }

    /**
     * Shared list setup: each list gets its own LinearLayoutManager, a fixed size and no item
     * animator. A scroll listener is added only when one is given, so the horizontal carousel,
     * which passes null, never triggers paging.
     */
    private fun configureRecycler(recyclerView: RecyclerView?, orientation: Int,
                                  adapter: RecyclerView.Adapter<*>?, scrollListener: RecyclerView.OnScrollListener?) {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.setOrientation(orientation)
        recyclerView?.setLayoutManager(layoutManager)
        recyclerView?.setAdapter(adapter)
        recyclerView?.setHasFixedSize(true)
        recyclerView?.setItemAnimator(null)
        if (scrollListener != null && recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener)
        }
    }

    override fun applyLightStatusBar() {
        updateStatusBarAppearance(true)
    }

    override fun clearSearch() {
        // setText(null) empties the field and fires the text watcher, so invitePresenter sees the
        // cleared text before the search presenter is reset.
        queryEditText?.setText(null)
        searchInvitePresenter?.reset()
        searchUsersRecycler?.visibility = View.GONE
        loadingProgress?.visibility = View.GONE
    }

    override fun showEmptyState(isVisible: Boolean) {
        noResultsLayout?.let { layout ->
            val visibility = if (!isVisible) View.GONE else if (queryEditText?.text?.length == 0) View.GONE else View.VISIBLE
            layout.visibility = visibility
        }
    }

    override fun setClearButtonVisible(isVisible: Boolean) {
        clearQueryButton?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun hideSearchResults() {
        searchUsersRecycler?.visibility = View.GONE
    }

    override fun loadFollowing(reset: Boolean) {
        followingPresenter?.loadFollowing(reset)
    }

    override fun setProgressVisible(isVisible: Boolean) {
        progressBar?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setDoneButtonEnabled(isEnabled: Boolean) {
        doneButton?.isEnabled = isEnabled
    }

    override fun setLoading(isLoading: Boolean) {
        errorLayout?.visibility = View.GONE
    }

    override fun hideLoading() {}

    override fun showErrorDialog(message: String?) {}

    /**
     * Focus is requested first so the soft keyboard targets the query field. The input method
     * service is taken from the application context, so this works without an attached activity.
     */
    override fun showKeyboard() {
        queryEditText?.requestFocus()
        val imm = JOINApplication.appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(queryEditText, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun setCarouselVisible(isVisible: Boolean) {
        carouselLayout?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setDoneButtonVisible(isVisible: Boolean) {
        doneButton?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * showError switches between the empty/error layout and the following list, and errorLayout is
     * hidden either way. Texts and the confirm button change only when title, subtitle and
     * showAction are all non-null. For example, showError true with a null title shows the layout
     * with its previous texts.
     */
    override fun showErrorState(showError: Boolean, title: String?, subtitle: String?, showAction: Boolean?, message: String?) {
        resultsEmptyLayout?.visibility = if (showError) View.VISIBLE else View.GONE
        followingRecycler?.visibility = if (showError) View.GONE else View.VISIBLE
        errorLayout?.visibility = View.GONE
        if (title != null && subtitle != null && showAction != null) {
            titleText?.text = title
            subtitleText?.text = subtitle
            confirmButton?.visibility = if (!showAction) View.GONE else View.VISIBLE
        }
    }

    override fun focusSearchField() {
        searchField?.requestFocus()
    }

    /**
     * Controls inviteLayout visibility. onFocusChanged turns it on when the query field gains
     * focus, and tapping it asks the presenter to set up the views and load following again.
     */
    override fun setRefreshEnabled(isEnabled: Boolean) {
        inviteLayout?.visibility = if (isEnabled) View.VISIBLE else View.GONE
    }

    override fun scrollFollowingToTop() {
        followingRecycler?.scrollToPosition(0)
    }

    /**
     * The flag decides whether search results are visible. The search progress bar is hidden in
     * both cases.
     */
    override fun showResults(isFollowing: Boolean) {
        searchUsersRecycler?.visibility = if (isFollowing) View.VISIBLE else View.GONE
        loadingProgress?.visibility = View.GONE
    }

    /**
     * Redraws the whole following list rather than single rows.
     */
    override fun notifyListChanged() {
        followingPresenter?.adapter?.notifyDataSetChanged()
    }

    override fun hideNoResults() {
        noResultsLayout?.visibility = View.GONE
    }

    /**
     * Scrolls the carousel. scrollFollowingToTop handles the following list.
     */
    override fun scrollToTop() {
        carouselRecycler?.scrollToPosition(0)
    }

    /**
     * Returns whatever hideSoftInputFromWindow reports, or false when no activity is attached. The
     * window token comes from queryEditText and is null once views are released.
     */
    override fun hideKeyboard(): Boolean {
        searchField?.requestFocus()
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        return if (imm != null) {
            imm.hideSoftInputFromWindow(queryEditText?.windowToken, 0)
        } else {
            false
        }
    }

    /**
     * Some views here are looked up through rootView each time rather than through stored fields,
     * so this must run after bindViews.
     */
    private fun applyTypefaces() {
        rootView?.findViewById<TextView>(R.id.If)?.setTypeface(JOINApplication.gothamMediumTypeface)
        rootView?.findViewById<TextView>(R.id.Qf)?.setTypeface(JOINApplication.gothamMediumTypeface)
        rootView?.findViewById<TextView>(R.id.N9)?.setTypeface(JOINApplication.gothamBoldTypeface)
        rootView?.findViewById<TextView>(R.id.M9)?.setTypeface(JOINApplication.gothamBookTypeface)
        titleText?.setTypeface(JOINApplication.gothamBoldTypeface)
        subtitleText?.setTypeface(JOINApplication.gothamBookTypeface)
        confirmButton?.setTypeface(JOINApplication.gothamMediumTypeface)
        doneButton?.setTypeface(JOINApplication.gothamMediumTypeface)
        queryEditText?.setTypeface(JOINApplication.gothamBookTypeface)
    }

    /**
     * The flags are compared with == true, so a missing presenter hides both buttons. They are
     * read once during setUpViews and are not refreshed later in this class.
     */
    private fun updateButtonVisibility() {
        closeButton?.let {
            it.visibility = if (invitePresenter?.isMultiSelectEnabled == true) View.VISIBLE else View.GONE
        }
        actionButton?.let {
            it.visibility = if (invitePresenter?.isSelectionActive == true) View.VISIBLE else View.GONE
        }
    }

    // Restored without presenters: leave the screen
    private fun initPresenterIfNeeded(savedInstanceState: Bundle?) {
        if (savedInstanceState != null && invitePresenter == null) {
            popBackStack()
        }
    }

    /**
     * Entering the query field shows inviteLayout and hides the done button and carousel. Losing
     * focus restores nothing here.
     */
    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        if (view == queryEditText && hasFocus) {
            setRefreshEnabled(true)
            setDoneButtonVisible(false)
            setCarouselVisible(false)
        }
    }

    private fun onDoneClick(view: View) {
        // The invites are sent by the presenter, which owns the selected users.
        invitePresenter?.sendInvites()
    }

    private fun onClearQueryClick(view: View) {
        invitePresenter?.clearSearch()
    }

    private fun onCloseClick(view: View) {
        invitePresenter?.close()
    }

    private fun onActionClick(view: View) {
        invitePresenter?.onTopButtonClicked()
    }

    private fun onConfirmClick(view: View) {
        // The confirm button inside the empty/error layout asks the presenter to fetch the
        // following list again.
        invitePresenter?.reloadFollowing()
    }

    private fun onInviteLayoutClick(view: View) {
        invitePresenter?.setUpViewsAndLoadFollowing()
    }

    private fun onCancelClick(view: View) {
        // Tapping closeLayout asks the presenter to return to the invite-people state.
        invitePresenter?.showInvitePeople()
    }
}
