/*
 * Loads one user's groups from GroupsDataProvider 20 at a time, keeps them in a list that backs
 * GroupsListAdapter, and opens a GroupDetailFragment when a row is clicked. requestGroups sends
 * the request for the current page, and appendGroups stores each response, moves page forward and
 * records the reported total. While more groups remain, a null entry sits at the end of the list
 * as a loading row, and the next response removes it. Local broadcasts about group changes reload
 * from page 1 until unregisterReceiver is called. userId is kept across recreation through
 * saveState and restoreState.
 */
package cc.join.join_cycling.classes.sections.groups.list

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.analytics.GroupsEvents
import cc.join.analytics.GroupsKeys
import cc.join.analytics.manager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.PrivacyType
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.GroupsDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.groups.Group
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.groups.detail.GroupDetailFragment
import cc.join.join_cycling.classes.views.viewHolders.GroupViewHolder

/**
 * This presenter loads the groups of a user, creates an adapter for the
 * groups listing and passes on events for group selection.
 */
class GroupsListPresenter(mInterface: GroupsListInterface, private var userId: Int?) : RestorableInterface, GroupsListAdapterInterface {
    private val view: GroupsListInterface? = mInterface
    val adapter: GroupsListAdapter = GroupsListAdapter(this)
    val emptyTitle: String
    val emptyMessage: String
    /**
     * Next page to request, starting at 1. appendGroups sets it to the loaded page plus one, and
     * resetPaging sets it back to 1.
     */
    private var page: Int
    /**
     * Total reported by the server. It is null before the first response and after a reset, and
     * requestGroups stops paging once the non-null entries reach it.
     */
    private var totalCount: Int? = null
    /**
     * A null entry here is the trailing loading row, not a group.
     */
    private var groups: MutableList<Group?>? = mutableListOf()
    /**
     * Blocks overlapping requests. requestGroups sets it, and it is cleared either in appendGroups
     * or in the branch that handles a response that is not a page.
     */
    private var isLoading = false

    /**
     * The same receiver is registered for every group-change action, so any of them reloads from
     * the first page.
     */
    private val groupsChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            requestGroups(true)
        }
    }

    /**
     * With loading true, a null is appended and announced as an insertion. With false, whatever
     * entry is last is removed, and an empty list is left alone. Example: with 20 groups, true
     * puts the null at index 20 and false removes index 20.
     */
    private fun setLoadingItem(loading: Boolean) {
        val size = groups?.size ?: 0
        if (loading) {
            groups?.add(null)
            adapter.notifyItemInserted(size)
        } else if (size > 0) {
            groups?.removeAt(size - 1)
            adapter.notifyItemRemoved(size - 1)
        }
    }

    /**
     * Add a loaded page of groups to the list
     */
    private fun appendGroups(total: Int, groups: Array<Group>, page: Int) {
        // The count is read before appending so that the range insert for later pages starts at
        // the old end of the list.
        val itemCount = adapter.itemCount

        this@GroupsListPresenter.isLoading = false
        // page is the page just loaded, so the next request asks for the one after it.
        this@GroupsListPresenter.page = page  + 1
        this@GroupsListPresenter.totalCount = total
        this@GroupsListPresenter.groups?.addAll(groups)

        // The first page triggers a full refresh and decides the empty state, while later pages
        // insert only their range. Example: 20 items followed by 20 more gives an insert at 20 of
        // count 20.
        if(page == 1) {
            view?.showEmptyState(this@GroupsListPresenter.groups == null || this@GroupsListPresenter.groups?.size == 0, emptyTitle, emptyMessage, false)
            adapter.notifyDataSetChanged()
        } else {
            adapter.notifyItemRangeInserted(itemCount, groups.size)
        }
        // Example: total 45 and 40 entries held means 40 < 45, so a loading row is added for the
        // next page.
        if ((this@GroupsListPresenter.groups?.size ?: 0) < total) {
            setLoadingItem(true)
        }
    }

    /**
     * The list itself is not cleared here. The response callback clears it when reset is set, so
     * old rows stay visible until new data arrives.
     */
    private fun resetPaging() {
        this@GroupsListPresenter.totalCount = null
        this@GroupsListPresenter.page = 1;
    }

    /**
     * Handle clicks on one of the items, and go to the specified group
     * @param position position of the clicked cell
     */
    override fun onItemClicked(position: Int) {
        if (groups == null || position >= totalCount ?: 0 || userId == null) return

        // The null loading row cannot be opened.
        val group = groups?.get(position) ?: return

        manager.trackEvent(GroupsEvents.PageLoad, mapOf(
                Pair(GroupsKeys.From, "List"),
                Pair(GroupsKeys.GroupId, group?.id.toString())
        ))
        val groupDetailFragment = GroupDetailFragment.newInstance(group.id)
        view?.pushFragment(groupDetailFragment)
    }

    override val count: Int
        get() = groups?.size ?: 0

    /**
     * Returns null for the loading row. Missing location and URLs become "-" and missing counts
     * become 0. The secondary row shows for private groups, and the primary row shows when the
     * session's current user is among the owners.
     */
    override fun getCellInfo(position: Int): GroupViewHolder.CellInfo? {
        val group = groups?.get(position) ?: return null

        val cellInfo = GroupViewHolder.CellInfo()
        cellInfo.name = group.name
        cellInfo.description = group.location ?: "-"
        cellInfo.coverUrl = group.getCoverPhotoFullUrl() ?: "-"
        cellInfo.thumbnailUrl = group.getIconThumbUrl() ?: "-"
        cellInfo.thumbnailInitials = group.getFormattedName()
        cellInfo.eventCount = group.numRides ?: 0
        cellInfo.memberCount = group.numMembers ?: 0
        cellInfo.secondaryRowVisible = group.privacyType == PrivacyType.PRIVATE

        val admin: User? = group?.owners?.find { it.id == DefaultSessionManager.currentUserId }
        cellInfo.primaryRowVisible = admin != null

        return cellInfo
    }

    /**
     * Go back to previous screen
     */
    fun goBack() {
        view?.popBackStack()
    }

    companion object {}

    /**
     * Resolves the empty-state texts once, starts at page 1 and subscribes to the group-change
     * broadcasts.
     */
    init {
        emptyTitle = JOINApplication.appContext.getString(R.string.I3)
        emptyMessage = JOINApplication.appContext.getString(R.string.H3)
        page = 1

        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(groupsChangedReceiver, IntentFilter("groupLeftLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(groupsChangedReceiver, IntentFilter("groupEditedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(groupsChangedReceiver, IntentFilter("groupCreatedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(groupsChangedReceiver, IntentFilter("groupDeletedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(groupsChangedReceiver, IntentFilter("groupJoinedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(groupsChangedReceiver, IntentFilter("groupLeftLB"))
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // userId becomes null when the key is absent or does not hold an Int.
        userId = savedInstanceState.get("userIdKey") as? Int
    }

    override fun saveState(bundle: Bundle) {
        val uiUserId = userId?.toInt()
        if (uiUserId != null) {
            bundle?.putInt("userIdKey", uiUserId)
        }
    }

    /**
     * The size includes the null loading row, if one is present.
     */
    fun hasGroups(): Boolean {
        return groups != null && groups?.size ?: 0 > 0
    }

    fun hasTotalCount(): Boolean {
        return totalCount != null;
    }

    /**
     * One call removes the receiver for every action it was registered with.
     */
    fun unregisterReceiver() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(groupsChangedReceiver)
    }

    /**
     * With reset false, nothing is sent once the non-null entries reach totalCount, or reach 1
     * while totalCount is null. Example: 45 of 45 loaded means no request. Any call made while a
     * request is in flight only stops the refresh indicator.
     */
    fun requestGroups(reset: Boolean) {
        if (((groups?.count { it != null } ?: 0) >= totalCount ?: 1 && !reset) || isLoading) {
            view?.stopRefreshing()
            return
        }

        if (reset) resetPaging()

        isLoading = true

        val owner = this

        // Without a userId no request is sent.
        userId?.let { GroupsDataProvider().getUserGroups(it, page , 20, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                // Clear the list when reloading from the first page
                if(reset) {
                    groups?.clear()
                    adapter.notifyDataSetChanged()
                }

                view?.stopRefreshing()
                // Past page 1, appendGroups has left a loading row at the end, which is removed
                // before the new page is added.
                if (page > 1 ) {
                    owner.setLoadingItem(false)
                }

                (response as? Pair<Int, Array<Group>>)?.let {
                    // A page arrives as a Pair of the total count and the groups. The page
                    // variable still holds the page that was requested.
                    owner.appendGroups(it.first, it.second, page)
                } ?: run {
                    // Any other response, errors included, shows the empty state with different
                    // texts when nothing is loaded. It also sets totalCount to the current size,
                    // so later non-reset calls stop paging.
                    owner.view?.showEmptyState(groups.isNullOrEmpty(), JOINApplication.appContext.getString(R.string.z), JOINApplication.appContext.getString(R.string.a1), true)

                    owner.isLoading = false
                    owner.totalCount = groups?.size ?: 0
                }
            }
        }) }
    }

    /**
     * Reload the groups from the first page
     */
    fun refresh() {
        // The loading indicator is shown first, and requestGroups(true) later stops it through
        // view.stopRefreshing.
        view?.setLoadingVisible(true)
        requestGroups(true)
    }

}
