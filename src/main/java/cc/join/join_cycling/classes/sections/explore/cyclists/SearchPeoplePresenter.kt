/*
 * Runs a paged people search. Qualifying input is debounced for 300 ms, then page 1 is requested,
 * and loadMore fetches later pages. Results go into a nullable list that also backs
 * SearchPeopleAdapter, where a null entry is the loading footer. The query, page, total and
 * loading flag are shared by the timer, the network callback and the paging calls, and can be
 * saved to and restored from a Bundle. Follow taps update the user, call the follow endpoint,
 * revert on error and broadcast "followingUpdatedLB" on success. The receiver for that broadcast
 * re-runs the current search.
 */
package cc.join.join_cycling.classes.sections.explore.cyclists

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.DefaultUserDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.PeopleDataProvider
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.profileUser.ProfileFragment
import okhttp3.Call

open class SearchPeoplePresenter(
    searchPeopleInterface: SearchPeopleInterface,
    navigationInterface: NavigationInterface,
    selectionInterface: SearchPeopleSelectionInterface
) : RestorableInterface, SearchPeopleAdapterInterface {
    private val view: SearchPeopleInterface?
    private val navigation: NavigationInterface?

    protected val selectionListener: SearchPeopleSelectionInterface?
    protected var users: MutableList<User?> = ArrayList()
        private set
    open val adapter: RecyclerView.Adapter<*> = SearchPeopleAdapter(this)

    /**
     * Null means no page has answered yet, and loadMore then treats the total as 1 so the first
     * request can go out.
     */
    private var totalResults: Int? = null
    /**
     * Within this class it is only written and read by saveState and restoreState.
     */
    var searching = false
    private var query = ""
    /**
     * Holds the next page to request: clearResults sets it to 1 and appendResults to the answered
     * page plus one.
     */
    private var searchPage = 1
    /**
     * Blocks overlapping loadMore calls until a response arrives, whether it succeeds or fails.
     */
    private var loadingMore = false

    private var searchTimer: CountDownTimer? = null
    private var searchCall: Call? = null

    init {
        view = searchPeopleInterface
        navigation = navigationInterface
        selectionListener = selectionInterface
    }

    // REGISTER / UNREGISTER DATA RECEIVER

    private val followReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Any follow broadcast forces a fresh search of the same query, including the one this
        // presenter sends after its own successful follow.
        override fun onReceive(context: Context, intent: Intent) {
            searchPeopleFromInput(query, true)
        }
    }

    fun registerReceiver() {
        val localBroadcastManager =
            LocalBroadcastManager.getInstance(JOINApplication.appContext)
        val localFilter = IntentFilter("followingUpdatedLB")
        localBroadcastManager.registerReceiver(followReceiver, localFilter)
    }

    fun unregisterReceiver() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(followReceiver)
    }

    // INTERACTION WITH SEARCH

    fun searchPeopleFromInput(input: String, force: Boolean = false) {
        // The trimmed input is compared, but the untrimmed input is stored. With query "bob",
        // input "bob " causes no new search unless force is set. Input shorter than 3 characters
        // only cancels a pending timer and keeps the old results.
        if (input.trim() != query || force) {
            if (input.length >= 3) {
                query = input
                startDebounce()
            } else searchTimer?.cancel()
        }
    }

    fun loadMore() {
        // With a total of 45 and 20 users loaded a request goes out, and once 45 are loaded it
        // stops. After a failure the total is 0, so no further pages are requested.
        if (users.size < (totalResults ?: 1) && !loadingMore) {
            loadingMore = true
            // The footer is shown only for pages after the first, because page 1 uses the search
            // progress indicator instead.
            if (searchPage > 1) updateLoadingFooter(true)
            performSearch()
        }
    }

    private fun startDebounce() {
        searchTimer?.cancel()
        // Only onFinish matters. Every qualifying input cancels and restarts the timer, so the
        // search runs 300 ms after the last one.
        searchTimer = object : CountDownTimer(300, 300) {
            override fun onTick(l: Long) {}

            override fun onFinish() {
                // Clearing first resets the page to 1, so every debounced search starts from the
                // first page.
                clearResults()
                performSearch()
                view?.showSearchProgress(true)
            }
        }.start()
    }

    private fun performSearch() {
        // Cancelling the previous call keeps a late answer for an older query or page from being
        // appended.
        searchCall?.cancel()
        searchCall = requestPeople(
            searchPage,
            query
        ) { response, error ->
            view?.showSearchProgress(false)

            // The footer is removed before appending, so appendResults counts the old size without
            // it.
            if (searchPage > 1) updateLoadingFooter(false)

            // A Pair carries the total and the users of this page. Anything that is not a Pair,
            // such as a null response, takes the failure branch.
            val results = response as? Pair<Int, Array<User>>
            if (results != null)
                appendResults(results.first, results.second, searchPage)
            else {
                view?.showResults(false)
                view?.showEmptyState(users.isEmpty())

                loadingMore = false
                totalResults = 0
            }
        }
    }

    /**
     * Open so a subclass can supply the request. The returned Call is kept so it can be cancelled.
     */
    protected open fun requestPeople(
        page: Int,
        input: String,
        listener: OnResponseReceivedListener
    ): Call? = PeopleDataProvider().searchUsers(page, input, listener)

    private fun clearResults() {
        totalResults = null
        searchPage = 1
        users.clear()
        adapter.notifyDataSetChanged()
    }

    /**
     * Page 1 switches between list and empty state and refreshes everything. Later pages notify
     * only the new range, for example items 20 to 39 when 20 users join 20 already shown.
     */
    private fun appendResults(total: Int, newUsers: Array<User>, page: Int) {
        val oldCount = users.size

        loadingMore = false
        searchPage = page + 1
        totalResults = total
        users.addAll(newUsers)

        if (page == 1) {
            view?.showResults(total > 0)
            view?.showEmptyState(total == 0)

            adapter.notifyDataSetChanged()
        } else adapter.notifyItemRangeInserted(oldCount, newUsers.size)
    }

    /**
     * The footer index equals users.size, because the adapter's count comes from getCount. Hiding
     * removes the last entry, for example index 20 when 20 users and the footer are shown.
     */
    private fun updateLoadingFooter(shouldShow: Boolean) {
        val footerIndex = adapter.itemCount
        if (shouldShow) {
            users.add(null)
            adapter.notifyItemInserted(footerIndex)
        } else if (users.isNotEmpty()) {
            users.removeAt(footerIndex - 1)
            adapter.notifyItemRemoved(footerIndex - 1)
        }
    }

    // SAVE / RESTORE VALUES

    override fun restoreState(savedInstanceState: Bundle) {
        // Bundle.getInt returns 0 for a missing key, so containsKey keeps "no total yet" apart
        // from a total of 0.
        totalResults = if (savedInstanceState.containsKey("totalResultsKey"))
            savedInstanceState.getInt("totalResultsKey") else null
        searchPage = savedInstanceState.getInt("searchPageKey", 1)

        searching = savedInstanceState.getBoolean("isSearchingKey", false)

        val gson = GsonHelper.buildDeserializerGson()
        // A parse failure or a null result leaves the current list untouched.
        val users = try {
            gson.fromJson(savedInstanceState.getString("searchKey", ""), Array<User>::class.java)
        } catch (e: Exception) {
            null
        }

        if (users != null) {
            this.users = users.toMutableList()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Writes the keys restoreState reads; the query itself is not kept.
     */
    override fun saveState(outState: Bundle) {
        totalResults?.let { outState?.putInt("totalResultsKey", it) }
        outState?.putInt("searchPageKey", searchPage)
        outState?.putBoolean("isSearchingKey", searching)
        val usersJson = try {
            // Nulls are filtered out so the loading footer is never saved.
            GsonHelper.buildSerializerGson().toJson(users.filterNotNull())
        } catch (e: Exception) {
            null
        }
        usersJson?.let { outState?.putString("searchKey", it) }
    }

    // ITEM ACTIONS

    override fun onItemSelected(position: Int, user: User?) {
        // The profile is opened by user id, and the position is not used.
        val fragment = ProfileFragment.newInstance(user?.id)
        navigation?.pushFragment(fragment)
    }

    /**
     * Positions past the end read as null, which the adapter shows as a loading row.
     */
    override fun getUserAt(position: Int): User? =
        if (position < users.size) users[position] else null

    override fun onClickFollowButton(position: Int, user: User?) {
        user?.let {
            // The old status is kept before the local update, so a failed request can restore it
            // and rebind the same row.
            val oldStatus = user.followingStatus ?: FollowingStatus.NOTHING
            user.updateFollowingStatus()
            DefaultUserDataProvider().followUser(user.id)
            { _, error ->
                if (error != null) {
                    user.followingStatus = oldStatus
                    adapter.notifyItemChanged(position)
                } else
                    broadcastFollowUpdate(user)
            }
        }
    }

    override fun getCount(): Int = users.size

    fun reset() {
        clearResults()
    }

    /**
     * If serialization fails, the broadcast still goes out, with a null "user" extra.
     */
    private fun broadcastFollowUpdate(user: User?) {
        val intent = Intent("followingUpdatedLB")

        val gson = GsonHelper.buildSerializerGson()
        var userString: String? = null
        try {
            userString = gson.toJson(user)
        } catch (ignored: Exception) {
        }

        intent.putExtra("user", userString)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
    }

    fun confirmSelection() {
        selectionListener?.onSelectionConfirmed()
    }

    /**
     * This is also true when the list holds only the loading footer.
     */
    fun hasResults(): Boolean =
        users.isNotEmpty()

}
