/*
 * Searches groups as the user types and hands the results to a RecyclerView adapter, one page at a
 * time. search trims the input and ignores text equal to the last query. Empty text clears the
 * list at once; any other text starts a 300 ms CountDownTimer whose onFinish clears the list,
 * shows the loading bar and calls requestGroups. loadMore appends a null loading row and asks for
 * the next page. The response callback removes that row, stores the total and the next page
 * number, and appends the groups, while the adapter reads count, getCellInfo and onItemClicked
 * back from this presenter.
 */
package cc.join.join_cycling.classes.sections.groups.search

import android.os.Bundle
import android.os.CountDownTimer

import androidx.recyclerview.widget.RecyclerView

import cc.join.analytics.GroupsEvents
import cc.join.analytics.GroupsKeys
import cc.join.analytics.manager
import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.classes.enums.PrivacyType
import cc.join.join_cycling.classes.managers.dataProviders.GroupsDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.groups.Group
import cc.join.join_cycling.classes.sections.groups.detail.GroupDetailFragment
import cc.join.join_cycling.classes.sections.groups.list.GroupsListAdapter
import cc.join.join_cycling.classes.sections.groups.list.GroupsListAdapterInterface
import cc.join.join_cycling.classes.views.viewHolders.GroupViewHolder

import okhttp3.Call

/**
 * Searches the groups the user is not in (/v2/groups/notMy?q=), 20 a page, around the user's
 * coordinates. Typing is debounced; only the latest request may deliver results.
 */
class SearchGroupsPresenter(
    private val view: SearchGroupsInterface?,
    private val navigator: NavigationInterface?,
    private val selectionListener: SearchGroupsSelectionInterface?
) : GroupsListAdapterInterface {

    /**
     * Debounce timer for the current query; each new query cancels it, so only text left unchanged
     * for 300 ms reaches requestGroups.
     */
    private var searchTimer: CountDownTimer? = null
    /**
     * The call in flight; requestGroups, an empty query and clearQuery cancel it before going on.
     */
    private var request: Call? = null
    /**
     * A trailing null is the loading row of a later page.
     */
    private val groups = mutableListOf<Group?>()
    /**
     * Total hits reported by the last response; it stays null until one arrives, which keeps
     * loadMore from asking for a second page too early.
     */
    private var totalCount: Int? = null
    /**
     * Next page to request; clearResults resets it to 1 and each successful response sets it to
     * requestedPage + 1, e.g. 2 after the first page.
     */
    private var page = 1
    /**
     * Last trimmed query; search compares new input against it, so adding a trailing space starts
     * no new search.
     */
    private var query = ""
    /**
     * This presenter only stores, saves and restores this flag; the host reads it through
     * isSearchActive.
     */
    private var searchActive = false
    /**
     * True while a later page is being fetched, so further scroll callbacks do not queue another
     * loadMore.
     */
    private var loading = false

    /**
     * Built once with this presenter as its data source, so it reads rows through count and
     * getCellInfo.
     */
    val adapterInstance: RecyclerView.Adapter<RecyclerView.ViewHolder> = GroupsListAdapter(this)

    /**
     * Includes the trailing null loading row while a later page loads.
     */
    override val count: Int
        get() = groups.size

    fun isSearchActive() = searchActive

    fun setSearchActive(active: Boolean) {
        searchActive = active
    }

    fun hasResults() = groups.isNotEmpty()

    /**
     * Writes the search flag that restoreState reads; the search field keeps the query itself.
     */
    fun saveState(outState: Bundle) {
        outState.putBoolean("searchGroupsActiveKey", searchActive)
    }

    /**
     * Reads the search flag when the bundle holds one, so a recreated search opens again.
     */
    fun restoreState(savedInstanceState: Bundle) {
        searchActive = savedInstanceState.getBoolean("searchGroupsActiveKey", false)
    }

    fun search(input: String) {
        val value = input.trim()
        if (value == query) return
        query = value
        // Any earlier timer is dropped so only the latest text can start a request.
        searchTimer?.cancel()
        // An empty query only drops the results; anything else starts after typing settles.
        if (value.isEmpty()) {
            request?.cancel()
            clearResults()
            view?.setSearchLoading(false)
            return
        }
        // Interval equals duration, so onTick has nothing to do and onFinish runs 300 ms after the
        // last change.
        searchTimer = object : CountDownTimer(300, 300) {
            override fun onTick(millisUntilFinished: Long) = Unit

            override fun onFinish() {
                // Clearing here rather than on each keystroke keeps the old results visible while
                // the user is still typing.
                clearResults()
                view?.setSearchLoading(true)
                requestGroups()
            }
        }.start()
    }

    /**
     * Unlike an empty search, this also hides the no-results message and runs even when query is
     * already empty.
     */
    fun clearQuery() {
        searchTimer?.cancel()
        request?.cancel()
        query = ""
        clearResults()
        view?.setSearchLoading(false)
        view?.updateNoResults(false)
    }

    fun resetResults() {
        clearQuery()
        view?.setSearchResultsVisible(false)
    }

    fun loadMore() {
        // Without a first response there is no known total to page through.
        val total = totalCount ?: return
        // E.g. a total of 45 with 20 loaded asks for page 2; with 45 loaded it stops.
        if (groups.size < total && !loading && query.isNotEmpty()) {
            loading = true
            groups.add(null)
            adapterInstance.notifyItemInserted(groups.size - 1)
            requestGroups()
        }
    }

    override fun getCellInfo(row: Int): GroupViewHolder.CellInfo? {
        // Rows out of range and the null loading row give no cell info.
        val group = groups.getOrNull(row) ?: return null
        return GroupViewHolder.CellInfo().apply {
            name = group.name
            description = group.location ?: "-"
            coverUrl = group.getCoverPhotoFullUrl() ?: "-"
            thumbnailUrl = group.getIconThumbUrl() ?: "-"
            thumbnailInitials = group.getFormattedName()
            eventCount = group.numRides ?: 0
            memberCount = group.numMembers ?: 0
            // Private groups show the secondary row, and groups the signed-in user owns show the
            // primary row.
            secondaryRowVisible = group.privacyType == PrivacyType.PRIVATE
            primaryRowVisible = group.owners?.any { it.id == DefaultSessionManager.currentUserId } == true
        }
    }

    override fun onItemClicked(row: Int) {
        val group = groups.getOrNull(row) ?: return
        manager.trackEvent(GroupsEvents.PageLoad, mapOf(GroupsKeys.From to "Search", GroupsKeys.GroupId to group.id.toString()))
        navigator?.pushFragment(GroupDetailFragment.newInstance(group.id))
        // Lets the host switch off its search toggle once a group has been opened.
        selectionListener?.resetSecondToggle()
    }

    private fun clearResults() {
        loading = false
        totalCount = null
        page = 1
        groups.clear()
        adapterInstance.notifyDataSetChanged()
    }

    private fun requestGroups() {
        request?.cancel()
        val coordinates = view?.getUserCoordinates()
        // Captured so the callback knows which page it answered, even if page changes before the
        // response.
        val requestedPage = page
        request = GroupsDataProvider().searchNotMyGroups(coordinates?.first, coordinates?.second, requestedPage, query,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    view?.setSearchLoading(false)
                    // The loading row of a later page goes before the page is appended.
                    if (groups.lastOrNull() == null && groups.isNotEmpty()) {
                        groups.removeAt(groups.size - 1)
                        // After the removal, groups.size is the index the null row had.
                        adapterInstance.notifyItemRemoved(groups.size)
                    }
                    loading = false
                    @Suppress("UNCHECKED_CAST")
                    val result = response as? Pair<Int, Array<Group>>
                    // On failure only a first page changes the view; a failed later page just
                    // loses its loading row, and page stays the same, so loadMore asks for it
                    // again.
                    if (result == null) {
                        if (requestedPage == 1) {
                            view?.setSearchResultsVisible(false)
                            view?.updateNoResults(true)
                        }
                        return
                    }
                    // Start of the new rows, read before appending so the range insert points at
                    // them.
                    val insert = groups.size
                    totalCount = result.first
                    page = requestedPage + 1
                    groups.addAll(result.second)
                    if (requestedPage == 1) {
                        // For a first page the list shows only with at least one hit, and the
                        // no-results message only with none.
                        view?.setSearchResultsVisible(result.first > 0)
                        view?.updateNoResults(result.first == 0)
                        adapterInstance.notifyDataSetChanged()
                    } else {
                        adapterInstance.notifyItemRangeInserted(insert, result.second.size)
                    }
                }
            })
    }
}
