/*
 * Hosts a list of cycling groups and a search overlay over it, with one presenter for the list and
 * one for the search. Both presenters are created before the view exists, in newInstance or, after
 * state restore, in onCreateView. onCreateView then binds views, wires the two lists and hooks up
 * the listeners. The presenters call back through the interface methods to show loading, state
 * messages and results. Lifecycle hooks keep scroll offset, keyboard, refresh spinner and saved
 * state in step with the presenters.
 */
package cc.join.join_cycling.classes.sections.groups.overview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.join.features.base.BaseFragment
import cc.join.features.base.NavigationInterface
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout
import cc.join.join_cycling.classes.listeners.ScrollInterface
import cc.join.join_cycling.classes.sections.groups.search.SearchGroupsInterface
import cc.join.join_cycling.classes.sections.groups.search.SearchGroupsPresenter
import cc.join.join_cycling.classes.sections.groups.search.SearchGroupsSelectionInterface

class GroupsOverviewFragment :
    BaseFragment(),
    GroupsOverviewInterface,
    SearchGroupsInterface {

    companion object {
        /**
         * Visibility value assigned wherever this fragment hides a view.
         */
        private const val VISIBILITY_GONE = 8

        /**
         * Builds the fragment and both presenters up front, passing the fragment itself as their
         * view interface. A fragment recreated by the system skips this path, so onCreateView
         * rebuilds the presenters there.
         */
        fun newInstance(
            containerInterface: NavigationInterface,
            searchSelectionInterface: SearchGroupsSelectionInterface,
            scrollInterface: ScrollInterface?
        ): GroupsOverviewFragment {
            val fragment = GroupsOverviewFragment()
            fragment.groupsPresenter = GroupsOverviewPresenter(
                fragment,
                containerInterface,
                scrollInterface
            )
            fragment.searchPresenter = SearchGroupsPresenter(
                fragment,
                containerInterface,
                searchSelectionInterface
            )
            return fragment
        }
    }

    private var groupsPresenter: GroupsOverviewPresenter? = null
    private var searchPresenter: SearchGroupsPresenter? = null

    private var overlayLayout: RelativeLayout? = null
    private var refreshLayout: WheelRefreshLayout? = null
    private var groupsRecyclerView: RecyclerView? = null
    private var contentLayout: RelativeLayout? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var retryButton: Button? = null
    private var loadingBar: ProgressBar? = null
    private var searchOverlay: RelativeLayout? = null
    private var clearButton: ImageButton? = null
    private var searchEditText: EditText? = null
    private var searchBackdrop: FrameLayout? = null
    private var noResultsLayout: RelativeLayout? = null
    private var searchRecyclerView: RecyclerView? = null
    private var searchLoadingBar: ProgressBar? = null

    /**
     * Must run after bindViews, because every call goes through the bound list field and does
     * nothing while it is null.
     */
    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        groupsRecyclerView?.layoutManager = layoutManager
        // The adapter is owned by the presenter, so it outlives this view and is reattached on
        // each onCreateView.
        groupsRecyclerView?.adapter = groupsPresenter?.adapter
        groupsRecyclerView?.setHasFixedSize(true)
        groupsRecyclerView?.itemAnimator = null
        groupsRecyclerView?.addOnScrollListener(scrollListener)
    }

    private fun setupSearchRecyclerView() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        searchRecyclerView?.layoutManager = layoutManager
        searchRecyclerView?.adapter = searchPresenter?.adapterInstance
        searchRecyclerView?.setHasFixedSize(true)
        searchRecyclerView?.itemAnimator = null
        searchRecyclerView?.addOnScrollListener(searchScrollListener)
    }

    // Reports the scroll offset and loads more groups once the last item is visible.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Reports the pixel offset on every scroll callback, not just when paging, so the
            // presenter always knows the current offset.
            groupsPresenter?.scrollToPosition(recyclerView.computeVerticalScrollOffset())
            val totalItemCount = recyclerView.layoutManager?.itemCount ?: 0
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            // Example: with 20 items, showing position 19 asks for more. With an empty list the
            // threshold is -1, and findLastVisibleItemPosition returns NO_POSITION (-1), so an
            // empty list also asks for more.
            if (lastVisibleItemPosition >= totalItemCount - 1) {
                groupsPresenter?.loadGroups()
            }
        }
    }

    override fun getUserCoordinates(): Pair<Double?, Double?>? = groupsPresenter?.getUserCoordinates()

    // Looks up the holder of the item at the given position.
    override fun findViewHolder(position: Int): RecyclerView.ViewHolder? =
        groupsRecyclerView?.findViewHolderForAdapterPosition(position)

    override fun setSearchResultsVisible(isVisible: Boolean) {
        searchRecyclerView?.visibility = if (isVisible) View.VISIBLE else VISIBILITY_GONE
    }

    override fun setSearchLoading(isLoading: Boolean) {
        searchLoadingBar?.visibility = if (isLoading) View.VISIBLE else VISIBILITY_GONE
    }

    /**
     * Clears focus and tells local listeners about the close through a "keyboardCloseLB" broadcast
     * before hiding. The return value becomes the search list's touch listener result, which
     * decides whether that touch is consumed.
     */
    fun hideKeyboard(): Boolean {
        searchEditText?.clearFocus()
        val context = JOINApplication.getAppContext()
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("keyboardCloseLB"))
        return inputMethodManager.hideSoftInputFromWindow(searchEditText?.windowToken, 0)
    }

    private val clearClickListener = View.OnClickListener { handleClearClick(it) }
    private val cancelClickListener = View.OnClickListener { handleCancelClick(it) }
    /**
     * With text present, only the query is cleared and the overlay stays open. Setting the text to
     * null also runs the text watcher, which hides the lists and calls search with an empty
     * string. With no text, the click closes the search like cancel does.
     */
    private fun handleClearClick(view: View?) {
        val currentText = searchEditText?.text
        if (currentText != null && currentText.isNotEmpty()) {
            searchEditText?.setText(null)
            searchPresenter?.clearQuery()
            return
        }
        resetSearch()
        searchPresenter?.resetResults()
    }

    /**
     * Setting the text to null fires the text watcher before resetSearch runs, so
     * presenter.search("") comes before resetResults.
     */
    private fun handleCancelClick(view: View?) {
        searchEditText?.setText(null)
        resetSearch()
        searchPresenter?.resetResults()
    }

    private val searchTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

        // Runs on every edit, including the change to empty, so the presenter sees each query. An
        // empty query also hides the results, the no-results panel and the clear button.
        override fun afterTextChanged(s: Editable) {
            if (s.toString().isEmpty()) {
                searchRecyclerView?.visibility = VISIBILITY_GONE
                noResultsLayout?.visibility = VISIBILITY_GONE
                clearButton?.visibility = VISIBILITY_GONE
            } else {
                clearButton?.visibility = View.VISIBLE
            }
            searchPresenter?.search(s.toString())
        }
    }

    // Loads more search results once the last item is visible.
    private val searchScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Compares against the adapter's count minus one, so reaching the last row triggers
            // loadMore, just as in the group list.
            val totalItemCount = (recyclerView.adapter?.itemCount ?: 0) - 1
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            if (layoutManager.findLastVisibleItemPosition() >= totalItemCount) {
                searchPresenter?.loadMore()
            }
        }
    }

    private val searchTouchListener = View.OnTouchListener { view, event -> handleSearchTouch(view, event) }
    /**
     * Any touch on the search results dismisses the keyboard.
     */
    private fun handleSearchTouch(view: View?, event: MotionEvent?): Boolean = hideKeyboard()

    fun toggleSearch(show: Boolean) {
        if (show) {
            showSearch()
        } else {
            resetSearch()
        }
    }

    /**
     * The status bar, scroll reset and keyboard hide run even before views are bound. The
     * presenter flag and overlay changes are skipped until searchOverlay exists. The overlay is
     * only made transparent, not removed.
     */
    private fun resetSearch() {
        updateStatusBarAppearance(true)
        searchRecyclerView?.layoutManager?.scrollToPosition(0)
        hideKeyboard()
        val overlay = searchOverlay ?: return
        searchPresenter?.setSearchActive(false)
        overlay.alpha = 0f
        searchBackdrop?.visibility = VISIBILITY_GONE
        searchRecyclerView?.visibility = VISIBILITY_GONE
    }

    /**
     * Scroll offset 0 is reported to the list presenter while the overlay covers the list. Old
     * results are shown again only if the search presenter still holds some.
     */
    private fun showSearch() {
        val overlay = searchOverlay ?: return
        groupsPresenter?.scrollToPosition(0)
        overlay.alpha = 1f
        searchBackdrop?.visibility = View.VISIBLE
        val presenter = searchPresenter
        searchRecyclerView?.visibility = if (presenter?.hasResults() == true) View.VISIBLE else VISIBILITY_GONE
        searchPresenter?.setSearchActive(true)
        showKeyboard()
    }

    private fun showKeyboard() {
        searchEditText?.requestFocus()
        val context = JOINApplication.getAppContext()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT)
        // Paired with the "keyboardCloseLB" broadcast in hideKeyboard.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("keyboardOpenLB"))
    }

    override fun showLoading(isLoading: Boolean) {
        loadingBar?.visibility = if (isLoading) View.VISIBLE else VISIBILITY_GONE
    }

    override fun updateNoResults(isVisible: Boolean) {
        // An empty query always hides the panel, so it only appears for a real query that found
        // nothing.
        noResultsLayout?.visibility = if (isVisible && searchEditText?.text?.isEmpty() != true) View.VISIBLE else VISIBILITY_GONE
    }

    /**
     * The spinner is shown here and hidden again only through stopRefreshing or showState.
     */
    private fun loadGroups(isRefreshing: Boolean) {
        showLoading(true)
        groupsPresenter?.reload(isRefreshing)
    }

    override fun stopRefreshing() {
        refreshLayout?.isRefreshing = false
        showLoading(false)
    }

    private fun setupListeners() {
        refreshLayout?.setOnRefreshListener { handleRefresh() }
        retryButton?.setOnClickListener { handleRetryClick(it) }
        clearButton?.setOnClickListener(clearClickListener)
        searchBackdrop?.setOnClickListener(cancelClickListener)
        searchEditText?.addTextChangedListener(searchTextWatcher)
        searchRecyclerView?.setOnTouchListener(searchTouchListener)
    }

    private fun handleRefresh() {
        loadGroups(true)
    }

    private fun handleRetryClick(view: View?) {
        groupsPresenter?.refresh()
    }

    private fun bindViews(view: View?) {
        overlayLayout = view?.findViewById(R.id.i8)
        refreshLayout = view?.findViewById(R.id.vc)
        groupsRecyclerView = view?.findViewById(R.id.B6)
        contentLayout = view?.findViewById(R.id.g4)
        retryButton = view?.findViewById(R.id.Ic)
        titleView = view?.findViewById(R.id.j4)
        subtitleView = view?.findViewById(R.id.h4)
        loadingBar = view?.findViewById(R.id.b6)
        searchOverlay = view?.findViewById(R.id.Kd)
        clearButton = view?.findViewById(R.id.n1)
        searchEditText = view?.findViewById(R.id.Jd)
        searchBackdrop = view?.findViewById(R.id.Nd)
        noResultsLayout = view?.findViewById(R.id.Q9)
        searchRecyclerView = view?.findViewById(R.id.Od)
        searchLoadingBar = view?.findViewById(R.id.Md)
    }

    private fun applyTypefaces(view: View) {
        titleView?.typeface = JOINApplication.gothamBoldTypeface
        subtitleView?.typeface = JOINApplication.gothamBookTypeface
        searchEditText?.typeface = JOINApplication.gothamBookTypeface
        retryButton?.typeface = JOINApplication.gothamMediumTypeface
        view.findViewById<TextView>(R.id.N9).typeface = JOINApplication.gothamBoldTypeface
        view.findViewById<TextView>(R.id.M9).typeface = JOINApplication.gothamBookTypeface
    }

    /**
     * Fades the overlay from opaque to transparent over 200 ms, and fillAfter keeps it transparent
     * afterwards. When isVisible is true, the message area replaces the list; otherwise the list
     * is shown. If any text argument is null, the earlier title, subtitle and retry button stay as
     * they were.
     */
    override fun showState(isVisible: Boolean, title: String?, subtitle: String?, showRetry: Boolean?) {
        val animation = AlphaAnimation(1.0f, 0.0f)
        animation.duration = 200L
        animation.fillAfter = true
        overlayLayout?.startAnimation(animation)
        contentLayout?.visibility = if (isVisible) View.VISIBLE else View.GONE
        refreshLayout?.visibility = if (isVisible) View.GONE else View.VISIBLE
        showLoading(false)
        if (title == null || subtitle == null || showRetry == null) {
            return
        }
        titleView?.text = title
        subtitleView?.text = subtitle
        retryButton?.visibility = if (showRetry) View.VISIBLE else VISIBILITY_GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.d1, container, false) ?: return View(activity)

        // Only a restored fragment arrives here without presenters. The parent fragment is then
        // cast to each interface that newInstance would have received.
        if (savedInstanceState != null && groupsPresenter == null) {
            groupsPresenter = GroupsOverviewPresenter(
                this,
                parentFragment as NavigationInterface,
                parentFragment as ScrollInterface
            )
            groupsPresenter?.restoreState(savedInstanceState)

            searchPresenter = SearchGroupsPresenter(
                this,
                parentFragment as NavigationInterface,
                parentFragment as SearchGroupsSelectionInterface
            )
            // Both presenters write to the same bundle in onSaveInstanceState.
            searchPresenter?.restoreState(savedInstanceState)
        }

        // Binding must come before the typeface, list and listener setup, since each of these
        // reads the bound fields.
        bindViews(view)
        applyTypefaces(view)
        setupRecyclerView()
        setupSearchRecyclerView()
        setupListeners()
        return view
    }

    override fun onDestroy() {
        // The receiver lives in the presenter, so it is released with the fragment rather than its
        // view.
        groupsPresenter?.unregisterReceiver()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The fragment can outlive its view, so every view reference is dropped here. The
        // presenters are kept.
        overlayLayout = null
        refreshLayout = null
        groupsRecyclerView = null
        contentLayout = null
        titleView = null
        subtitleView = null
        retryButton = null
        loadingBar = null
        searchOverlay = null
        clearButton = null
        searchEditText = null
        searchBackdrop = null
        noResultsLayout = null
        searchRecyclerView = null
        searchLoadingBar = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Hiding the keyboard and stopping the spinner here means neither stays active while the
        // fragment is paused.
        groupsPresenter?.updateGroupPosition()
        hideKeyboard()
        stopRefreshing()
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(true)
        val presenter = searchPresenter
        // An active search survives the pause, so the overlay and keyboard are reopened. Otherwise
        // the list's real offset is reported again.
        if (presenter != null && presenter.isSearchActive()) {
            showKeyboard()
            showSearch()
            groupsPresenter?.scrollToPosition(0)
        } else {
            groupsPresenter?.scrollToPosition(groupsRecyclerView?.computeVerticalScrollOffset() ?: 0)
        }
        groupsPresenter?.refreshHeader()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Both presenters write into outState before super, and onCreateView reads the same bundle
        // back for both.
        groupsPresenter?.saveState(outState)
        searchPresenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Only an explicit false triggers a refreshing load. When totals are already known, or no
        // presenter exists, showState with null texts just fades the overlay and shows the list.
        if (groupsPresenter?.isTotalsKnown() == false) {
            loadGroups(true)
        } else {
            showState(false, null, null, null)
        }
    }

    override fun getFragment(): Fragment = this
}
