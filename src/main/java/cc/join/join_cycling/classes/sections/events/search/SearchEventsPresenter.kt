/*
 * Drives an event search screen. Typed text is trimmed and debounced, and then pages of events are
 * fetched into a list that backs a RecyclerView adapter. search starts the timer, and when it
 * finishes the results are cleared and page 1 is requested. loadMore requests later pages. Each
 * response updates the shared page, totalCount and events state before the adapter is notified.
 * While a later page loads, a null entry in events stands for the footer row. Clicks open an event
 * detail fragment through the navigator. Only the active flag is kept by saveState and
 * restoreState.
 */
package cc.join.join_cycling.classes.sections.events.search

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.classes.extensions.formatDate
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.EventsDataProvider
import cc.join.join_cycling.classes.models.events.Event
import cc.join.join_cycling.classes.sections.events.detail.EventDetailFragment
import cc.join.join_cycling.classes.sections.events.list.EventsListAdapter
import cc.join.join_cycling.classes.sections.events.list.EventsListAdapterInterface
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType
import cc.join.join_cycling.classes.views.viewHolders.EventViewHolder
import okhttp3.Call
import java.text.SimpleDateFormat
import java.util.Locale

class SearchEventsPresenter(
    private val view: SearchEventsInterface?,
    private val navigator: NavigationInterface?,
    private val selectionListener: SearchEventsSelectionInterface?
) : RestorableInterface, EventsListAdapterInterface {

    /**
     * Pending debounce timer. It is replaced for each new qualifying query, so only the latest one
     * fires.
     */
    private var searchTimer: CountDownTimer? = null
    /**
     * The call in flight, cancelled before each new request is issued.
     */
    private var request: Call? = null
    /**
     * Loaded events in display order. While a later page loads, the list may end with a null
     * footer entry.
     */
    private val events = mutableListOf<Event?>()
    /**
     * Server total for the current search. It is null until the first response, and loadMore
     * treats null as 1 so that the first page can load.
     */
    private var totalCount: Int? = null
    /**
     * Next page to request. clearResults resets it to 1 and onPageLoaded advances it.
     */
    private var page: Int = 1
    private var query: String = ""
    private var active: Boolean = false
    /**
     * Stops loadMore from starting overlapping requests. Every response path clears it.
     */
    private var loading: Boolean = false
    private val adapter: RecyclerView.Adapter<*> = EventsListAdapter(this)

    fun isActive() = active

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun getAdapter() = adapter

    override fun saveState(outState: Bundle) {
        outState.putBoolean("searchEventsActiveKey", active)
    }

    override fun restoreState(savedState: Bundle) {
        active = savedState.getBoolean("searchEventsActiveKey", false)
    }

    /**
     * Input equal to the current query is ignored unless force is set. Three or more characters
     * restart the debounce. Shorter text such as "ab" only cancels a pending timer and leaves the
     * query and results as they are.
     */
    fun search(input: String, force: Boolean = false) {
        val value = input.trim()
        if (value == query && !force) return
        if (value.length >= 3) {
            query = value
            startSearchTimer()
        } else {
            searchTimer?.cancel()
        }
    }

    fun loadMore() {
        val total = totalCount ?: 1
        // With a total of 45 and 20 events loaded, another page is requested. Once 45 are loaded,
        // or after an empty search sets totalCount to 0, nothing happens.
        if (events.size < total && !loading) {
            loading = true
            // For page 1 the view's loading indicator is used instead of a footer row.
            if (page > 1) toggleLoadingFooter(true)
            requestEvents()
        }
    }

    fun reset() {
        clearResults()
    }

    fun confirmSelection() {
        selectionListener?.onSelectionConfirmed()
    }

    fun hasEvents() = events.isNotEmpty()

    override fun onItemClicked(position: Int) {
        val total = totalCount ?: 0
        // Positions at or past the reported total are ignored. A missing id is passed on as -1.
        if (position >= total) return
        events[position]?.let { event ->
            val fragment = EventDetailFragment.createStandaloneFragment(event.id ?: -1)
            navigator?.pushFragment(fragment)
        }
    }

    override fun getCount(): Int {
        return events.size
    }

    override fun getCellInfo(position: Int): EventViewHolder.CellInfo? {
        // Positions past the list return null. A null event still yields a CellInfo with
        // placeholder values.
        if (position >= events.size) return null
        val event = events[position]
        return EventViewHolder.CellInfo().apply {
            title = event?.name
            // The start date is parsed as year-month-day. A missing or unparsable date shows "-".
            val dateFormat = event?.startDate?.let {
                val parser = SimpleDateFormat("yyyy-MM-d", Locale.getDefault())
                val date = try {
                    parser.parse(it)
                } catch (exception: Exception) {
                    null
                }
                date?.formatDate()
            } ?: "-"
            var distance = event?.getDistanceValue() ?: 0.0
            // Distance is converted for non-metric users and then truncated to a whole number for
            // the subtitle.
            if (!FormatUtils.isMetric()) distance = FormatUtils.convertDistance(distance, UnitType.DISTANCE)
            subtitle = "$dateFormat, ${distance.toInt()} ${FormatUtils.distanceUnit(UnitType.DISTANCE)}"
            imageUrl = event?.photoUrl ?: "-"
            itemClickListener = View.OnClickListener { v -> openEvent(event, v) }
        }
    }

    private fun clearResults() {
        totalCount = null
        page = 1
        events.clear()
        // A full refresh, since every entry, including any footer, has been removed.
        adapter.notifyDataSetChanged()
    }

    // Debounces typing: the search only starts once input has settled for 300 ms
    private fun startSearchTimer() {
        searchTimer?.cancel()
        searchTimer = object : CountDownTimer(300, 300) {
            override fun onTick(millisUntilFinished: Long) = Unit

            // Runs once after 300 ms with no newer input. Clearing first makes the request start
            // at page 1.
            override fun onFinish() {
                clearResults()
                requestEvents()
                view?.setLoading(true)
            }
        }
        searchTimer?.start()
    }

    private fun requestEvents() {
        request?.cancel()
        // The callback reads the shared page field, which only clearResults and onPageLoaded
        // change.
        request = fetchEvents(page, query, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                view?.setLoading(false)
                // The footer is removed before onPageLoaded so that the insert position it records
                // does not count the footer row.
                if (page > 1) toggleLoadingFooter(false)
                @Suppress("UNCHECKED_CAST")
                (response as? Pair<Int, Array<Event>>)?.let {
                    onPageLoaded(it.first, it.second, page)
                } ?: {
                    if (page == 1) {
                        view?.setResultsVisible(false)
                        view?.setEmptyStateVisible(true)
                        totalCount = 0
                    }
                    loading = false
                }()
            }
        })
    }

    /**
     * page is set one past pageNumber. Page 1 refreshes the whole adapter and chooses between
     * results and the empty state. Later pages notify only the appended range, for example 20
     * items inserted at position 20.
     */
    private fun onPageLoaded(total: Int, newEvents: Array<Event>, pageNumber: Int) {
        val insert = events.size
        loading = false
        page = pageNumber + 1
        totalCount = total
        events.addAll(newEvents)
        if (pageNumber == 1) {
            view?.setResultsVisible(total > 0)
            view?.setEmptyStateVisible(total == 0)
            adapter.notifyDataSetChanged()
        } else {
            adapter.notifyItemRangeInserted(insert, newEvents.size)
        }
    }

    private fun openEvent(event: Event?, v: View) {
        // Events without an id are not opened.
        val id = event?.id ?: return
        navigator?.pushFragment(EventDetailFragment.createStandaloneFragment(id))
    }

    private fun fetchEvents(page: Int, query: String, listener: OnResponseReceivedListener): Call? {
        // A new data provider is created for each request.
        val dataProvider = EventsDataProvider()
        return dataProvider.searchEvents(page, query, listener)
    }

    // A null entry acts as the loading footer row at the end of the list
    private fun toggleLoadingFooter(show: Boolean) {
        // The adapter's item count marks the end of the list. Hiding removes the last entry, which
        // show added as the footer.
        val position = adapter.itemCount
        if (show) {
            events.add(null)
            adapter.notifyItemInserted(position)
        } else if (events.isNotEmpty()) {
            events.removeAt(position - 1)
            adapter.notifyItemRemoved(position - 1)
        }
    }
}
