/*
 * Shows an events list with pull-to-refresh, loading, empty and error states, and a search overlay
 * with its own paged results list. The factory builds two presenters, one for the list and one for
 * search. The fragment passes lifecycle events, scroll offsets, search text and taps to those
 * presenters. It also implements their view interfaces so they can toggle what is visible. View
 * references are bound in onCreateView and dropped in clearViews, and location permission results
 * go to the most recently stored callback.
 */
package cc.join.join_cycling.classes.sections.events.overview

import android.Manifest
import android.app.Activity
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
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.join.features.base.BaseFragment
import cc.join.features.base.NavigationInterface
import cc.join.features.base.setNavigationEnabled
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout
import cc.join.join_cycling.classes.listeners.ScrollInterface
import cc.join.join_cycling.classes.sections.events.search.SearchEventsInterface
import cc.join.join_cycling.classes.sections.events.search.SearchEventsPresenter
import cc.join.join_cycling.classes.sections.events.search.SearchEventsSelectionInterface
import cc.join.join_cycling.classes.views.viewHolders.EventsOverviewHeaderViewHolder

class EventsOverviewFragment : BaseFragment(), EventsOverviewInterface, SearchEventsInterface {
	companion object {
		/**
		 * Both presenters get this fragment as their view and must exist before onCreateView,
		 * because setupEventsList and setupSearchList read their adapters.
		 */
		fun create(
			ni: NavigationInterface?,
			sesi: SearchEventsSelectionInterface?,
			si: ScrollInterface?,
			initialCountryFilterProvider: InitialCountryFilterProvider,
		): EventsOverviewFragment {
			val fragment = EventsOverviewFragment()
			fragment.presenter = EventsOverviewPresenter(fragment, ni, si, initialCountryFilterProvider)
			fragment.searchPresenter = SearchEventsPresenter(fragment, ni, sesi)
			return fragment
		}
	}

	private var refreshLayout: WheelRefreshLayout? = null
	private var eventsList: RecyclerView? = null
	private var emptyLayout: RelativeLayout? = null
	private var headerTitle: TextView? = null
	private var subtitleText: TextView? = null
	private var retryButton: Button? = null
	private var loadingBar: ProgressBar? = null
	private var errorLayout: RelativeLayout? = null
	private var searchOverlay: RelativeLayout? = null
	private var clearButton: ImageButton? = null
	private var searchField: EditText? = null
	private var clearContainer: FrameLayout? = null
	private var emptySearchLayout: RelativeLayout? = null
	private var searchResultsList: RecyclerView? = null
	private var searchProgressBar: ProgressBar? = null
	private var presenter: EventsOverviewPresenter? = null
	private var searchPresenter: SearchEventsPresenter? = null
	/**
	 * Holds only the latest callback, so a second request before the first result arrives replaces
	 * the first callback.
	 */
	private var permissionCallback: ((Boolean) -> Unit)? = null
	/**
	 * Registered as a property initializer because the Activity Result API requires registration
	 * before the fragment is created.
	 */
	private val permissionLauncher = registerForActivityResult(
		ActivityResultContracts.RequestPermission(),
	) { granted -> permissionCallback?.invoke(granted) }

	private val scrollListener: RecyclerView.OnScrollListener =
		object : RecyclerView.OnScrollListener() {
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				super.onScrolled(recyclerView, dx, dy)
				// Passes the list's vertical offset in pixels, not an item position.
				presenter?.scrollToPosition(recyclerView.computeVerticalScrollOffset())
			}
		}
	private val clearClickListener = View.OnClickListener {
		// The check `!= false` is true for empty text and also when the field or its text is null.
		// For an empty field, the tap closes search and confirms the selection. For "abc", it only
		// clears the text and resets the presenter, and the overlay stays open.
		if (searchField?.text?.isEmpty() != false) {
			resetSearch()
			searchPresenter?.confirmSelection()
		} else {
			// Setting the text to null fires searchTextWatcher with an empty query, which hides
			// the results and the clear button.
			searchField?.text = null
			searchPresenter?.reset()
		}
	}
	private val cancelClickListener = View.OnClickListener {
		// Clears the text first so the watcher sees an empty query before the overlay is hidden.
		searchField?.text = null
		resetSearch()
		searchPresenter?.confirmSelection()
	}
	private val searchTextWatcher: TextWatcher = object : TextWatcher {
		override fun afterTextChanged(s: Editable) {
			val query = s.toString()
			if (query.isEmpty()) {
				searchResultsList?.visibility = View.GONE
				emptySearchLayout?.visibility = View.GONE
				clearButton?.visibility = View.GONE
			} else {
				clearButton?.visibility = View.VISIBLE
			}
			// Runs for empty queries too, so the presenter also learns when the field was cleared.
			searchPresenter?.search(query)
		}

		override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
		override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
	}
	private val searchScrollListener: RecyclerView.OnScrollListener =
		object : RecyclerView.OnScrollListener() {
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				super.onScrolled(recyclerView, dx, dy)
				// Example: with 20 items, totalItems is 19, so once row 19 is visible, loadMore
				// runs on every further scroll callback. With an empty adapter, both values are
				// -1, so loadMore is also requested.
				val lastVisible =
					(recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
				val totalItems = (recyclerView.adapter?.itemCount ?: 0) - 1
				if (lastVisible >= totalItems) {
					searchPresenter?.loadMore()
				}
			}
		}

	// Hides the keyboard on touch; the touch is consumed when the keyboard was hidden
	private val touchListener = View.OnTouchListener { _, _ ->
		hideKeyboard()
	}

	override fun enableNavigation() {
		setNavigationEnabled(this, true)
	}

	/**
	 * Stores the callback before launching, so the launcher result can reach it.
	 */
	override fun requestLocationPermission(onPermissionResult: (Boolean) -> Unit) {
		permissionCallback = onPermissionResult
		permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
	}

	/**
	 * Only drops the view references; the listeners stay attached to the views themselves.
	 */
	override fun clearViews() {
		refreshLayout = null
		eventsList = null
		emptyLayout = null
		headerTitle = null
		subtitleText = null
		retryButton = null
		loadingBar = null
		errorLayout = null
		searchOverlay = null
		clearButton = null
		searchField = null
		clearContainer = null
		emptySearchLayout = null
		searchResultsList = null
		searchProgressBar = null
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		// Falls back to a blank View if inflation yields null. restorePresenter runs before
		// bindViews so the list adapter exists when the list is set up.
		val vwrapper = inflater.inflate(R.layout.f1, container, false) ?: return View(activity)
		restorePresenter(savedInstanceState)
		bindViews(vwrapper)
		return vwrapper
	}

	override fun getHostActivity(): Activity? = activity

	override fun onDestroy() {
		presenter?.onDestroy()
		super.onDestroy()
	}

	override fun onDestroyView() {
		presenter?.onDestroyView()
		super.onDestroyView()
	}

	/**
	 * Saves the header selection and removes the keyboard and refresh spinner before the fragment
	 * leaves the foreground.
	 */
	override fun onPause() {
		presenter?.syncHeaderSelection()
		hideKeyboard()
		hideLoading()
		super.onPause()
	}

	override fun onResume() {
		super.onResume()
		setNavigationEnabled(this, true)
		// If search was active, the overlay and keyboard are reopened and the list is reported at
		// offset 0. Otherwise the presenter gets the list's current offset.
		if (searchPresenter?.isActive() == true) {
			showKeyboard()
			showSearch()
			presenter?.scrollToPosition(0)
		} else {
			presenter?.scrollToPosition(eventsList?.computeVerticalScrollOffset() ?: 0)
		}
		presenter?.refreshHeader()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		// Writes the state that restorePresenter later passes to restoreState.
		presenter?.saveState(outState)
		super.onSaveInstanceState(outState)
	}

	override fun onStart() {
		super.onStart()
		presenter?.onStart()
	}

	private fun bindViews(vwrapper: View) {
		// Every lookup here can yield null, and every later use is null-safe.
		refreshLayout = vwrapper.findViewById<WheelRefreshLayout>(R.id.Ce)
		eventsList = vwrapper.findViewById<RecyclerView>(R.id.G4)
		emptyLayout = vwrapper.findViewById<RelativeLayout>(R.id.z4)
		headerTitle = vwrapper.findViewById<TextView>(R.id.D4)
		subtitleText = vwrapper.findViewById<TextView>(R.id.B4)
		retryButton = vwrapper.findViewById<Button>(R.id.Pe)
		loadingBar = vwrapper.findViewById<ProgressBar>(R.id.M6)
		errorLayout = vwrapper.findViewById<RelativeLayout>(R.id.v9)
		searchOverlay = vwrapper.findViewById<RelativeLayout>(R.id.Xf)
		clearButton = vwrapper.findViewById<ImageButton>(R.id.I1)
		searchField = vwrapper.findViewById<EditText>(R.id.Wf)
		clearContainer = vwrapper.findViewById<FrameLayout>(R.id.ag)
		emptySearchLayout = vwrapper.findViewById<RelativeLayout>(R.id.mb)
		searchResultsList = vwrapper.findViewById<RecyclerView>(R.id.bg)
		searchProgressBar = vwrapper.findViewById<ProgressBar>(R.id.Zf)
		// Listeners are attached only after both lists have their layout managers and adapters.
		setupTypefaces(vwrapper)
		setupEventsList()
		setupSearchList()
		retryButton?.setOnClickListener { presenter?.retry() }
		clearButton?.setOnClickListener(clearClickListener)
		clearContainer?.setOnClickListener(cancelClickListener)
		searchField?.addTextChangedListener(searchTextWatcher)
		searchResultsList?.setOnTouchListener(touchListener)
	}

	private fun setupEventsList() {
		// The events list takes its adapter from the overview presenter, so that presenter must be
		// set before this runs.
		val lm = LinearLayoutManager(activity)
		lm.orientation = LinearLayoutManager.VERTICAL
		eventsList?.layoutManager = lm
		eventsList?.adapter = presenter?.adapter
		eventsList?.setHasFixedSize(false)
		refreshLayout?.setOnRefreshListener { presenter?.refresh() }
		eventsList?.addOnScrollListener(scrollListener)
		// Removing the item animator makes item changes apply without animation.
		eventsList?.itemAnimator = null
	}

	private fun setupSearchList() {
		val lm = LinearLayoutManager(activity)
		lm.orientation = LinearLayoutManager.VERTICAL
		searchResultsList?.layoutManager = lm
		searchResultsList?.adapter = searchPresenter?.getAdapter()
		// Unlike the events list, the search list is declared fixed-size.
		searchResultsList?.setHasFixedSize(true)
		searchResultsList?.itemAnimator = null
		searchResultsList?.addOnScrollListener(searchScrollListener)
	}

	private fun setupTypefaces(vwrapper: View) {
		headerTitle?.typeface = JOINApplication.gothamBoldTypeface
		subtitleText?.typeface = JOINApplication.gothamBookTypeface
		searchField?.typeface = JOINApplication.gothamBookTypeface
		retryButton?.typeface = JOINApplication.gothamMediumTypeface
		headerTitle?.typeface = JOINApplication.gothamBoldTypeface
		subtitleText?.typeface = JOINApplication.gothamBookTypeface
		// These two views are looked up without a null check, so the layout must contain them or
		// this throws.
		vwrapper.findViewById<TextView>(R.id.jb).typeface = JOINApplication.gothamBoldTypeface
		vwrapper.findViewById<TextView>(R.id.ib).typeface = JOINApplication.gothamBookTypeface
	}

	private fun resetSearch() {
		// Navigation, scrolling and keyboard hiding run even when views are unbound. Marking
		// search inactive and hiding the overlay happen only when the overlay is bound.
		setNavigationEnabled(this, true)
		searchResultsList?.layoutManager?.scrollToPosition(0)
		hideKeyboard()
		if (searchOverlay == null) {
			return
		}
		searchPresenter?.setActive(false)
		searchOverlay?.alpha = 0.0f
		clearContainer?.visibility = View.GONE
		searchResultsList?.visibility = View.GONE
	}

	private fun showSearch() {
		// Does nothing before views are bound.
		if (searchOverlay == null) {
			return
		}
		presenter?.scrollToPosition(0)
		searchOverlay?.alpha = 1.0f
		clearContainer?.visibility = View.VISIBLE
		// Results reappear only if the search presenter already holds events, so reopening search
		// keeps earlier results.
		searchResultsList?.visibility =
			if (searchPresenter?.hasEvents() == true) View.VISIBLE else View.GONE
		searchPresenter?.setActive(true)
		showKeyboard()
	}

	private fun showKeyboard() {
		searchField?.requestFocus()
		val systemService = JOINApplication.appContext.getSystemService(Context.INPUT_METHOD_SERVICE)
		(systemService as InputMethodManager).showSoftInput(searchField, 1)
	}

	/**
	 * Returns true only when the keyboard was actually hidden, which touchListener uses as its
	 * consumed flag.
	 */
	fun hideKeyboard(): Boolean {
		searchField?.clearFocus()
		val systemService = JOINApplication.appContext.getSystemService(Context.INPUT_METHOD_SERVICE)
		return (systemService as InputMethodManager).hideSoftInputFromWindow(searchField?.windowToken, 0)
	}

	// Rebuilds the presenter when the fragment is restored without one
	private fun restorePresenter(bundle: Bundle?) {
		// Runs only when restoring from a bundle without a presenter. The scroll interface is then
		// null, and navigation comes from the parent fragment only if it implements
		// NavigationInterface.
		if (bundle != null && presenter == null) {
			val ni = parentFragment as? NavigationInterface
			presenter =
				EventsOverviewPresenter(
					this,
					ni,
					null,
					DefaultInitialCountryFilterProvider.create(requireContext()),
				)
			presenter?.restoreState(bundle)
		}
	}

	/**
	 * Public entry point for opening or closing the search overlay from outside.
	 */
	fun setSearchActive(visible: Boolean) {
		if (visible) {
			showSearch()
		} else {
			resetSearch()
		}
	}

	override fun setResultsVisible(visible: Boolean) {
		searchResultsList?.visibility = if (visible) View.VISIBLE else View.GONE
	}

	override fun setLoading(visible: Boolean) {
		searchProgressBar?.visibility = if (visible) View.VISIBLE else View.GONE
	}

	override fun setEmptyStateVisible(visible: Boolean) {
		// Shown only when requested and the query is non-empty. For example, visible=true with ""
		// gives GONE.
		emptySearchLayout?.visibility =
			if (!visible || searchField?.text?.isEmpty() == true) View.GONE else View.VISIBLE
	}

	/**
	 * Returns 0 when the list is unbound.
	 */
	override fun getScrollOffset(): Int = eventsList?.computeVerticalScrollOffset() ?: 0

	/**
	 * The header is the row at layout position 0. Returns null when that row is not laid out or is
	 * not a header holder.
	 */
	override fun getHeaderViewHolder(): EventsOverviewHeaderViewHolder? =
		eventsList?.findViewHolderForLayoutPosition(0) as? EventsOverviewHeaderViewHolder

	override fun showEmptyState(visible: Boolean) {
		// Shows either the empty layout or the list, and always hides the loading bar and the
		// error layout.
		emptyLayout?.visibility = if (visible) View.VISIBLE else View.GONE
		eventsList?.visibility = if (visible) View.GONE else View.VISIBLE
		loadingBar?.visibility = View.GONE
		errorLayout?.visibility = View.GONE
	}

	override fun hideLoading() {
		refreshLayout?.isRefreshing = false
		loadingBar?.visibility = View.GONE
	}
}
