/*
 * Hosts a screen that shows nearby cyclists in a refreshable list, with a search panel layered on
 * top that finds people by typed text. Two presenters hold the data and adapters:
 * PeopleHomePresenter drives the nearby list and carousel, and SearchPeoplePresenter drives the
 * search results. The fragment implements their view interfaces, so they call back into it to
 * toggle views. Presenters are set either by create() or, after process recreation, in
 * onCreateView; view fields exist only between onCreateView and onDestroyView. Search visibility
 * is tracked by the search layout's alpha, which showSearchResults sets to 1 and resetSearch sets
 * to 0.
 */
package cc.join.join_cycling.classes.sections.explore.cyclists

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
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
import cc.join.join_cycling.classes.customControls.nearbyCyclistsView.NearbyCyclistsLayoutMode
import cc.join.join_cycling.classes.customControls.nearbyCyclistsView.NearbyCyclistsView
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout
import cc.join.join_cycling.classes.extensions.smoothScrollToTop
import cc.join.join_cycling.classes.listeners.ScrollInterface
import cc.join.join_cycling.classes.sections.bottomBar.TabReselectedInterface

class PeopleHomeFragment : BaseFragment(), PeopleHomeInterface, SearchPeopleInterface, TabReselectedInterface {

    private var wheelRefreshLayout: WheelRefreshLayout? = null
    private var contentOverlay: RelativeLayout? = null
    private var retryButton: Button? = null
    private var nearbyRecyclerView: RecyclerView? = null

    private var nearbyContainer: RelativeLayout? = null
    private var nearbyCyclistsView: NearbyCyclistsView? = null

    private var progressBar: ProgressBar? = null
    private var searchLayout: RelativeLayout? = null
    private var clearButton: ImageButton? = null
    private var searchEditText: EditText? = null
    private var searchOverlay: FrameLayout? = null
    private var emptyStateLayout: RelativeLayout? = null
    private var searchRecyclerView: RecyclerView? = null

    private var peoplePresenter: PeopleHomePresenter? = null
    private var searchPresenter: SearchPeoplePresenter? = null

    /**
     * Listeners are kept as fields so bindViews can attach the same instances, and closeSearch can
     * invoke the clear listener directly.
     */
    private val settingsClickListener = View.OnClickListener { v -> onSettingsClick(v) }

    private val clearClickListener = View.OnClickListener { v -> onClearClick(v) }

    private val cancelClickListener = View.OnClickListener { v -> onCancelClick(v) }

    /**
     * Runs on every text change, including setText(null), so clearing the field also hides the
     * results, empty state and clear button, and sends the empty query to the search presenter.
     */
    private val editTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (s.toString().isEmpty()) {
                searchRecyclerView?.visibility = View.GONE
                emptyStateLayout?.visibility = View.GONE
                clearButton?.visibility = View.GONE
            } else {
                clearButton?.visibility = View.VISIBLE
            }

            searchPresenter?.searchPeopleFromInput(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Reports the nearby list's absolute vertical offset in pixels, not the per-event delta dy, to
     * the presenter on every scroll.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            peoplePresenter?.reportScrollOffset(recyclerView.computeVerticalScrollOffset())
        }
    }

    /**
     * Requests the next page when the last item becomes visible: with 20 items, the last visible
     * position 19 is at least 20 - 1, so loadMore runs.
     */
    private val searchScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val itemCount = recyclerView.adapter?.itemCount ?: 0
            // The cast relies on setupSearchRecycler having installed a LinearLayoutManager;
            // another manager type would throw here.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager

            if (layoutManager.findLastVisibleItemPosition() >= itemCount - 1) {
                searchPresenter?.loadMore()
            }
        }
    }

    private val touchListener = View.OnTouchListener { v, event -> onSearchTouch(v, event) }

    /**
     * Reloads nearby users whenever location providers change; it is registered in onStart and
     * unregistered in onStop.
     */
    private val gpsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            if (action?.matches("android.location.PROVIDERS_CHANGED".toRegex()) == true) {
                peoplePresenter?.refreshNearbyUsers()
            }
        }
    }

    /**
     * Exposes the nearby container, which setupNearbyView detaches from the inflated layout so it
     * can be placed elsewhere.
     */
    override val listContainer: ViewGroup?
        get() = nearbyContainer

    override val fragment: Fragment
        get() = this

    /**
     * Exact comparison works because alpha is only ever assigned 1.0f or 0.0f in this class.
     */
    override fun isSearchOpen(): Boolean = searchLayout?.alpha == 1.0f

    fun setSearchActive(active: Boolean) {
        if (active) {
            showSearchResults()
        } else {
            resetSearch()
        }
    }

    /**
     * setRefreshing and showSearchProgress drive the same progress bar, so whichever call comes
     * last decides its visibility.
     */
    override fun setRefreshing(refreshing: Boolean) {
        progressBar?.visibility = if (refreshing) View.VISIBLE else View.GONE
    }

    override fun showResults(visible: Boolean) {
        searchRecyclerView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showSearchProgress(visible: Boolean) {
        progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Shows the empty state only for a non-empty query; if the edit text is gone, the null check
     * yields true and the flag alone decides.
     */
    override fun showEmptyState(visible: Boolean) {
        emptyStateLayout?.let { container ->
            val visibility =
                if (visible && searchEditText?.text?.isEmpty() != true) View.VISIBLE else View.GONE

            container.visibility = visibility
        }
    }

    /**
     * With the text now empty, the clear listener takes its first branch: it resets the search
     * panel and confirms the selection.
     */
    override fun closeSearch() {
        searchEditText?.setText(null)
        clearClickListener.onClick(null)
    }

    /**
     * Returns early while the fragment is detached or its view is destroyed.
     */
    override fun smoothScrollToTop() {
        val activity = activity ?: return
        val listView = nearbyRecyclerView ?: return
        listView.smoothScrollToTop(activity)
    }

    override fun setLayoutMode(mode: NearbyCyclistsLayoutMode?) {
        mode?.let { nearbyCyclistsView?.setLayoutMode(it) }
    }

    /**
     * Stops the pull-to-refresh spinner and swaps between the content overlay and the list, which
     * are always shown opposite to each other.
     */
    override fun setContentVisible(visible: Boolean) {
        wheelRefreshLayout?.setRefreshing(false)

        contentOverlay?.visibility = if (visible) View.GONE else View.VISIBLE
        wheelRefreshLayout?.visibility = if (visible) View.VISIBLE else View.GONE
        progressBar?.visibility = View.GONE
    }

    override fun onTabReselected() {
        peoplePresenter?.onTopButtonClick()
    }

    /**
     * The fallback empty view is returned without binding anything, so all view fields stay null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.n1, container, false) ?: return View(activity)

        // Both presenters null with saved state means the system recreated the fragment without
        // create(); the parent fragment must then implement NavigationInterface and
        // SearchPeopleSelectionInterface, or the casts throw. The scroll interface is passed as
        // null on this path.
        if (savedInstanceState != null && peoplePresenter == null && searchPresenter == null) {
            peoplePresenter = PeopleHomePresenter(this, parentFragment as NavigationInterface, null)
            peoplePresenter?.restoreState(savedInstanceState)

            searchPresenter = SearchPeoplePresenter(
                this,
                parentFragment as NavigationInterface,
                parentFragment as SearchPeopleSelectionInterface
            )
            searchPresenter?.restoreState(savedInstanceState)
        }

        bindViews(layout)

        return layout
    }

    /**
     * Drops every view reference so nothing holds the destroyed view hierarchy; the presenters
     * outlive the view and are kept.
     */
    override fun onDestroyView() {
        wheelRefreshLayout = null

        contentOverlay = null
        retryButton = null
        nearbyRecyclerView = null

        nearbyContainer = null
        nearbyCyclistsView = null

        progressBar = null
        searchLayout = null
        clearButton = null
        searchEditText = null
        searchOverlay = null
        emptyStateLayout = null
        searchRecyclerView = null

        super.onDestroyView()
    }

    override fun onDestroy() {
        peoplePresenter?.unregisterReceivers()
        searchPresenter?.unregisterReceiver()
        super.onDestroy()
    }

    /**
     * While paused, both presenters' receivers are registered, and onResume unregisters them
     * again.
     */
    override fun onPause() {
        super.onPause()

        hideKeyboard()
        peoplePresenter?.registerReceivers()
        searchPresenter?.registerReceiver()
    }

    override fun onResume() {
        super.onResume()

        updateStatusBarAppearance(true)

        // Check if showing search
        if (searchPresenter?.searching == true) {
            showKeyboard()
            showSearchResults()
            peoplePresenter?.reportScrollOffset(0)
        } else {
            peoplePresenter?.reportScrollOffset(nearbyRecyclerView?.computeVerticalScrollOffset() ?: 0)
        }

        peoplePresenter?.hasLocationPermission()
        peoplePresenter?.unregisterReceivers()
        searchPresenter?.unregisterReceiver()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        peoplePresenter?.saveState(outState)
        searchPresenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Registered here and removed in onStop, so the GPS receiver is active only while the fragment
     * is started.
     */
    override fun onStart() {
        super.onStart()

        activity?.registerReceiver(gpsReceiver, IntentFilter("android.location.PROVIDERS_CHANGED"))

        // With cached data, the content is shown immediately with the stored layout mode, falling
        // back to LOADING; otherwise a load is started.
        if (peoplePresenter?.hasData() == true) {
            setContentVisible(true)
            nearbyCyclistsView?.setLayoutMode(peoplePresenter?.layoutMode ?: NearbyCyclistsLayoutMode.LOADING)
        } else {
            peoplePresenter?.loadData()
        }
    }

    override fun onStop() {
        activity?.unregisterReceiver(gpsReceiver)

        super.onStop()
    }

    /**
     * A view that has a parent can't be added to another ViewGroup, so the container is removed
     * from the inflated layout.
     */
    private fun setupNearbyView() {
        nearbyCyclistsView?.setAdapter(peoplePresenter?.carouselAdapter)
        nearbyCyclistsView?.setSettingsButtonListener(settingsClickListener)
        (nearbyContainer?.parent as? ViewGroup)?.removeView(nearbyContainer)
    }

    private fun setupNearbyRecycler() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        nearbyRecyclerView?.layoutManager = layoutManager
        nearbyRecyclerView?.adapter = peoplePresenter?.peopleAdapter
        nearbyRecyclerView?.setHasFixedSize(true)

        // Clearing the item animator disables change animations on list updates.
        nearbyRecyclerView?.itemAnimator = null

        nearbyRecyclerView?.addOnScrollListener(scrollListener)
    }

    private fun setupSearchRecycler() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        searchRecyclerView?.layoutManager = layoutManager
        searchRecyclerView?.adapter = searchPresenter?.adapter
        searchRecyclerView?.setHasFixedSize(true)

        searchRecyclerView?.itemAnimator = null

        searchRecyclerView?.addOnScrollListener(searchScrollListener)
    }

    /**
     * The title and the two N9/M9 views are dereferenced without a null check, so the layout must
     * contain them.
     */
    private fun applyTypefaces(layout: View) {
        val titleTextView = layout.findViewById<TextView>(R.id.w9)
        titleTextView.typeface = JOINApplication.gothamMediumTypeface

        searchEditText?.typeface = JOINApplication.gothamBookTypeface

        val introHeaderTextView = layout.findViewById<TextView>(R.id.j4)
        introHeaderTextView?.typeface = JOINApplication.gothamBoldTypeface

        val introSubHeaderTextView = layout.findViewById<TextView>(R.id.h4)
        introSubHeaderTextView?.typeface = JOINApplication.gothamBookTypeface

        layout.findViewById<TextView>(R.id.N9).typeface = JOINApplication.gothamBoldTypeface

        layout.findViewById<TextView>(R.id.M9).typeface = JOINApplication.gothamBookTypeface

        retryButton?.typeface = JOINApplication.gothamMediumTypeface
    }

    /**
     * Fields must be found first because applyTypefaces and the setup methods read them;
     * setupNearbyView runs last because it detaches nearbyContainer.
     */
    private fun bindViews(layout: View) {
        wheelRefreshLayout = layout.findViewById(R.id.wc)

        contentOverlay = layout.findViewById(R.id.f4)
        retryButton = layout.findViewById(R.id.Ic)
        nearbyContainer = layout.findViewById(R.id.v9)
        nearbyCyclistsView = layout.findViewById(R.id.u9)
        nearbyRecyclerView = layout.findViewById(R.id.Ra)

        searchLayout = layout.findViewById(R.id.Kd)
        clearButton = layout.findViewById(R.id.n1)
        searchEditText = layout.findViewById(R.id.Jd)
        searchOverlay = layout.findViewById(R.id.Nd)
        emptyStateLayout = layout.findViewById(R.id.Q9)
        searchRecyclerView = layout.findViewById(R.id.Od)
        progressBar = layout.findViewById(R.id.b6)

        applyTypefaces(layout)
        setupNearbyRecycler()
        setupSearchRecycler()

        wheelRefreshLayout?.setOnRefreshListener { onRefresh() }

        retryButton?.setOnClickListener { v -> onRetryClick(v) }

        clearButton?.setOnClickListener(clearClickListener)

        // Tapping the overlay around the results acts as cancel.
        searchOverlay?.setOnClickListener(cancelClickListener)
        searchEditText?.addTextChangedListener(editTextWatcher)
        searchRecyclerView?.setOnTouchListener(touchListener)

        setupNearbyView()
    }

    private fun onRetryClick(view: View) {
        peoplePresenter?.onRefresh()
    }

    private fun onRefresh() {
        peoplePresenter?.loadData()
    }

    private fun onSettingsClick(view: View) {
        peoplePresenter?.openAppSettings()
    }

    /**
     * Returning the hide result means a touch that actually closes the keyboard is consumed and
     * doesn't reach the search list.
     */
    private fun onSearchTouch(view: View, event: MotionEvent): Boolean {
        return hideKeyboard()
    }

    /**
     * Clearing the text triggers the watcher before the panel is reset and the current selection
     * is confirmed.
     */
    private fun onCancelClick(view: View) {
        searchEditText?.setText(null)
        resetSearch()
        searchPresenter?.confirmSelection()
    }

    /**
     * A first press on a non-empty field only clears the text and resets the search presenter; a
     * press on an already empty field closes the panel, as closeSearch relies on.
     */
    private fun onClearClick(view: View?) {
        if (searchEditText?.text.isNullOrEmpty()) {
            resetSearch()
            searchPresenter?.confirmSelection()
        } else {
            searchEditText?.setText(null)
            searchPresenter?.reset()
        }
    }

    /**
     * Besides showing the soft keyboard, sends a local broadcast announcing it opened.
     */
    private fun showKeyboard() {
        searchEditText?.requestFocus()

        val imm = JOINApplication.appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT)

        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .sendBroadcast(Intent("keyboardOpenLB"))
    }

    /**
     * Sends a local broadcast announcing the close, and returns whether the input method actually
     * hid the keyboard.
     */
    fun hideKeyboard(): Boolean {
        searchEditText?.clearFocus()

        val imm = JOINApplication.appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .sendBroadcast(Intent("keyboardCloseLB"))

        return imm.hideSoftInputFromWindow(searchEditText?.windowToken, 0)
    }

    /**
     * Does nothing until the view is bound. Resets the list offset, registers the people
     * presenter's receivers and unregisters the search one, the reverse of resetSearch.
     */
    private fun showSearchResults() {
        val searchView = searchLayout ?: return

        peoplePresenter?.resetScrollOffset()
        peoplePresenter?.registerReceivers()
        searchPresenter?.unregisterReceiver()

        searchView.apply {
            alpha = 1.0f
        }

        searchOverlay?.visibility = View.VISIBLE

        // Results show only if the presenter already holds some, so reopening with an old query
        // restores its list.
        searchRecyclerView?.visibility = if (searchPresenter?.hasResults() == true) View.VISIBLE else View.GONE

        searchPresenter?.searching = true

        showKeyboard()
    }

    private fun resetSearch() {
        updateStatusBarAppearance(true)
        // Scrolls results back to the first item so the next search starts at the top.
        searchRecyclerView?.layoutManager?.scrollToPosition(0)

        hideKeyboard()

        // The keyboard is hidden even when the view is unbound, but the flag and receiver changes
        // happen only with a bound view.
        val searchLayout = searchLayout ?: return
        searchPresenter?.searching = false
        peoplePresenter?.unregisterReceivers()
        searchPresenter?.registerReceiver()

        searchLayout.alpha = 0.0f

        searchOverlay?.visibility = View.GONE
        searchRecyclerView?.visibility = View.GONE
    }

    companion object {
        /**
         * Wires both presenters before the fragment is attached, so they already exist when
         * onCreateView runs and the restore branch is skipped.
         */
        fun create(
            containerInterface: NavigationInterface,
            searchSelectionInterface: SearchPeopleSelectionInterface,
            scrollInterface: ScrollInterface?
        ): PeopleHomeFragment {
            val fragment = PeopleHomeFragment()
            fragment.peoplePresenter = PeopleHomePresenter(fragment, containerInterface, scrollInterface)
            fragment.searchPresenter =
                SearchPeoplePresenter(fragment, containerInterface, searchSelectionInterface)

            return fragment
        }
    }
}
