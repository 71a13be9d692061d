/*
 * Drives an events screen with a header slider of featured events and a list of events narrowed by
 * a filter row. Loading starts in onStart, which checks the location permission, picks an initial
 * country filter, then fetches the events off the main thread and stores both the full list and
 * the featured subset. The adapter asks for counts and cell data through the adapter interface.
 * Rows are always computed on demand from the full list and the filter helper's current settings,
 * so a filter change only needs a full rebind.
 */
package cc.join.join_cycling.classes.sections.events.overview

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.classes.extensions.toDisplayString
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.listeners.ScrollInterface
import cc.join.join_cycling.classes.managers.dataProviders.EventsDataProvider
import cc.join.join_cycling.classes.models.events.Event
import cc.join.join_cycling.classes.sections.events.detail.EventDetailFragment
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType
import cc.join.join_cycling.classes.views.viewHolders.EventHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.EventViewHolder
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Presenter for the Events Overview screen.
 * Manages business logic, data fetching and filtering, and provides the data for the list adapter.
 */
class EventsOverviewPresenter(
    private val view: EventsOverviewInterface?,
    private val navigation: NavigationInterface?,
    private val scrollListener: ScrollInterface?,
    private val countryFilterProvider: InitialCountryFilterProvider,
    private val scope: CoroutineScope = MainScope()
) : RestorableInterface, EventsOverviewAdapterInterface, EventsFilterHelperInterface {

    /**
     * Slider position in the header. syncHeaderSelection stores it, refresh resets it to 0, and
     * getSelectedIndex clamps it on read.
     */
    private var selectedIndex = 0
    /**
     * Set only while a fetch is in flight, so overlapping requestEvents calls are dropped.
     */
    private var loading = false
    /**
     * Full event list from the last successful fetch. It stays null until then and is the source
     * for every list row.
     */
    private var allEvents: List<Event?>? = null
    /**
     * Only the featured events. They feed the header slider and are not affected by the filter
     * helper.
     */
    private var filteredEvents: List<Event?>? = null

    // Number of events shown in the header
    val eventsCount: Int get() = filteredEvents?.size ?: 0

    override fun getSliderItemCount(): Int = eventsCount

    // Managers
    val adapter = EventsOverviewAdapter(this)
    /**
     * Holds the country code and the time and bike type filters, and is given this presenter as
     * its callback target.
     */
    private val filterHelper = EventsFilterHelper(this)

    fun onDestroy() {
        // Cancels pending launches, including a suspended fetch. The scope cannot be reused
        // afterwards.
        scope.cancel()
    }

    fun onDestroyView() {
        view?.clearViews()
    }

    fun syncHeaderSelection() {
        // Falls back to 0 when there is no view or header, so refreshHeader later restores the
        // first slide.
        selectedIndex = (view?.getHeaderViewHolder()?.selectedPosition) ?: 0
    }

    fun refreshHeader() {
        // Scrolls to the top first so the header row is bound before it is rebound and its
        // position restored. It then scrolls back to the view's saved offset.
        scrollToPosition(0)
        val header = view?.getHeaderViewHolder()
        header?.let {
            adapter.notifyItemChanged(0)
            it.restorePosition(selectedIndex)
        }
        view?.enableNavigation()
        view?.let { scrollToPosition(it.getScrollOffset()) }
    }

    override fun restoreState(savedInstanceState: Bundle) {
    }

    override fun saveState(bundle: Bundle) {
    }

    fun onStart() {
        // With events already loaded, the empty state is hidden at once instead of waiting for the
        // reload.
        if (hasLoadedEvents()) {
            view?.showEmptyState(false)
        }
        // Runs on every start and each branch ends in requestEvents, so every start reloads the
        // events.
        checkLocationPermission()
    }

    fun refresh() {
        selectedIndex = 0
        // Unlike retry, this also returns the slider to its first slide.
        scope.launch { requestEvents() }
    }

    fun retry() {
        scope.launch { requestEvents() }
    }

    fun scrollToPosition(position: Int) {
        scrollListener?.onScrolled(position)
    }

    override fun getHeaderCellInfo(position: Int): EventHeaderViewHolder.CellInfo? {
        // Covers a null featured list as well, since eventsCount is then 0.
        if (position >= eventsCount) return null

        val event = filteredEvents!![position]
        val cell = EventHeaderViewHolder.CellInfo()

        cell.subtitle = event?.name ?: "-"
        cell.imageUrl = event?.photoUrl ?: "-"

        return cell
    }

    override fun getSelectedIndex(): Int {
        // An index outside the featured range falls back to 0. For example, a stored 5 with 3
        // featured events gives 0.
        return if (selectedIndex > -1 && selectedIndex < eventsCount) selectedIndex else 0
    }

    override fun onSliderEventSelected(position: Int) {
        if (position < (filteredEvents?.size ?: 0)) {
            // A featured event without an id opens nothing.
            val eventId = filteredEvents!![position]?.id ?: return
            val fragment = EventDetailFragment.createStandaloneFragment(eventId.toInt())
            navigation?.pushFragment(fragment)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Row 0 is the header. Every other row, including the filter row, uses the event view
        // type.
        return if (position == 0) 0 else 1
    }

    override val context: Activity?
        get() = view?.getHostActivity()

    /**
     * One extra row for the header and one for the filter row. For example, 3 matching events give
     * 5 rows.
     */
    override fun getEventCount() = getFilteredCount() + 1 + 1

    override fun onFilterChanged() {
        // Counts and cells are derived from the filters on each call, so the whole list is
        // rebound.
        adapter.notifyDataSetChanged()
    }

    override fun getEventCellInfo(row: Int): EventViewHolder.CellInfo? {
        // row 1 is the filter row and event index is row - 2, so 2
        // maps to the first filtered event.
        val position = row - 1

        if (position == 0) {
            // Filter row
            val cell = EventViewHolder.CellInfo()
            cell.countryCode = filterHelper.countryCode
            cell.isFilterRow = true
            cell.gridInfo = filterHelper.createFilterInfo()
            cell.gridClickListener = View.OnClickListener { onResetFilterClick(it) }

            // Marks the filter row when no event matches the filters
            cell.badgeVisible = getFilteredCount() == 0
            cell.cardClickListener = View.OnClickListener { onFilterClick(it) }
            return cell
        }

        // Filters are recomputed here and again by getFilteredCount, so each row pays for the full
        // filtering twice.
        val events = getFilteredEvents() ?: return null
        val index = position - 1
        // Rows past the matching events yield no cell.
        if (index >= getFilteredCount()) return null

        val event = events[index]
        val cell = EventViewHolder.CellInfo()
        cell.title = event?.name

        val eventDate = event?.startDate?.let { dateString ->
            val dateFormatter = SimpleDateFormat("yyyy-MM-d", Locale.getDefault())
            val date = try { dateFormatter.parse(dateString) } catch (e: Exception) { null }
            date?.toDisplayString() ?: "-"
        } ?: "-"

        // A missing distance shows as 0. Outside metric units, the value is converted before the
        // symbol is added.
        var distance = event?.getDistanceValue() ?: 0.0
        if (!FormatUtils.isMetric())
            distance = FormatUtils.convertValue(distance, UnitType.DISTANCE)

        // toInt truncates, so 42.9 is shown as 42.
        val distanceString = "${distance.toInt()} ${FormatUtils.unitSymbol(UnitType.DISTANCE)}"

        cell.subtitle = "$eventDate, $distanceString"
        cell.imageUrl = event?.photoUrl ?: "-"

        // Click listener
        cell.itemClickListener = View.OnClickListener { onEventClick(event, it) }

        return cell
    }

    /**
     * Requests the needed event information from the server.
     */
    private suspend fun requestEvents() {
        // A call made while a fetch is running returns without touching the view.
        if (loading) return

        loading = true
        val events = fetchEvents()
        // Cleared whatever the outcome, so retry can start a new fetch after a failure.
        loading = false

        view?.hideLoading()

        // Null means an error or a reply that is not an event array. The earlier lists are kept
        // while the empty state is shown.
        if (events != null) {
            // An event whose isFeatured is null counts as not featured.
            filteredEvents = events.filter { it.isFeatured ?: false }
            allEvents = events.toList()

            view?.showEmptyState(false)
            adapter.notifyDataSetChanged()
        } else {
            view?.showEmptyState(true)
        }

    }

    private suspend fun fetchEvents(): Array<Event>? =
        withContext(Dispatchers.IO) {
            // Bridges the provider's callback into the coroutine. The error argument is ignored
            // and only the reply is used.
            suspendCoroutine { continuation ->
                val eventsDataProvider = EventsDataProvider()
                eventsDataProvider.getEvents(object : OnResponseReceivedListener {
                    override fun onResponseReceived(reply: Any?, error: RestError?) {
                        // Any reply that is not an event array resumes with null, which
                        // requestEvents treats as a failure.
                        continuation.resume(reply as? Array<Event>)
                    }
                })
            }
        }


    /**
     * Checks if the location permission is granted. When it is not granted,
     * it is requested.
     */
    private fun checkLocationPermission() {
        // Without a host activity this returns before any fetch, so nothing loads.
        val context = view?.getHostActivity() ?: return
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {

            // Request permission.
            view?.requestLocationPermission { granted: Boolean ->
                scope.launch {
                    if (!granted) {
                        // Don't fetch the user state if he doesn't allow it.
                        filterHelper.countryCode = null
                    } else {
                        // A value that is not an Event.CountryCode becomes null, which leaves the
                        // list unfiltered by country.
                        filterHelper.countryCode = countryFilterProvider.getInitialCountry() as? Event.CountryCode
                    }
                    requestEvents()
                }
            }

        } else {
            // Permission is already granted.
            scope.launch {
                filterHelper.countryCode = countryFilterProvider.getInitialCountry() as? Event.CountryCode
                requestEvents()
            }
        }

    }

    /**
     * Returns the events filtered by the selected country and the filter helper's other filters.
     */
    private fun getFilteredEvents() : List<Event?>? {
        val filteredCountry = filterHelper.countryCode
        // With no country selected, every loaded event is a candidate.
        val source = if (filteredCountry == null) {
            allEvents
        } else {
            // Matches each event's country against the selected code's string.
            allEvents?.filter { it?.country == (filteredCountry.code) }
        }
        // Nulls are dropped first, then the time filter runs before the bike type filter. The
        // result is null only before the first load.
        return source?.filterNotNull()?.let { filterHelper.filterByBikeType(filterHelper.filterByTime(it)) }
    }

    /**
     * Returns the number of filtered events.
     */
    private fun getFilteredCount() = getFilteredEvents()?.size ?: 0

    private fun hasLoadedEvents() = allEvents != null

    /**
     * Called when the user taps on an event cell item. Shows the event detail for the selected
     * event.
     */
    private fun onEventClick(event: Event?, view: View) {
        // An event without an id does nothing.
        event?.id?.let {
            val fragment = EventDetailFragment.createStandaloneFragment(it.toInt())
            navigation?.pushFragment(fragment)
        }
    }

    /**
     * Called when the user taps the filter item. Opens the filter dialog with the current
     * filter options.
     */
    private fun onFilterClick(view: View) {
        // The filter helper owns the dialog and reports changes back through onFilterChanged.
        filterHelper.showLocationOptions()
    }

    /**
     * Called when the user taps on the reset filter item. Resets the filter options.
     */
    private fun onResetFilterClick(v: View) {
        filterHelper.resetFilters()
        // Row count and badge depend on the filters, so every row is rebound after a reset.
        adapter.notifyDataSetChanged()
    }

}
