/*
 * Presents a two-part groups screen: a header slider of the current user's own groups and, below
 * it, a paged list of other groups near the user's location. Both parts are served to
 * GroupsOverviewAdapter through the adapter interface. Loading runs in sequence: reload fetches
 * the user's groups first, and when that succeeds or is skipped, loadGroups fetches other groups,
 * resolving a location before the first page. The two lists, their reported totals, the page
 * counter and the loading flags decide whether a request is skipped and where rows are inserted.
 * Local broadcasts about group and ride changes trigger a full reload until unregisterReceiver is
 * called.
 */
package cc.join.join_cycling.classes.sections.groups.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.analytics.CreateGroupEvents
import cc.join.analytics.CreateGroupKeys
import cc.join.analytics.GroupsEvents
import cc.join.analytics.GroupsKeys
import cc.join.analytics.manager
import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.PrivacyType
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.listeners.ScrollInterface
import cc.join.join_cycling.classes.managers.PermissionsManager
import cc.join.join_cycling.classes.managers.dataProviders.GroupsDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.groups.Group
import cc.join.join_cycling.classes.sections.groups.configuration.containerActivity.ConfigureGroupContainerActivity
import cc.join.join_cycling.classes.sections.groups.detail.GroupDetailFragment
import cc.join.join_cycling.classes.sections.groups.list.GroupsListFragment
import cc.join.join_cycling.classes.views.viewHolders.GroupViewHolder
import cc.join.join_cycling.classes.views.viewHolders.GroupsHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.ButtonSliderViewHolder
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng

class GroupsOverviewPresenter(
    mInterface: GroupsOverviewInterface,
    containerInterface: NavigationInterface,
    private val scrollListener: ScrollInterface?,
) : RestorableInterface, GroupsOverviewAdapterInterface {

    private val view: GroupsOverviewInterface = mInterface
    private var navigation: NavigationInterface = containerInterface

    companion object

    private var userLocation: LatLng? = null

    /**
     * Builds the row model shared by slider and list rows, using "-" for a missing location, cover
     * or thumbnail and 0 for missing counts. The secondary row shows only for private groups. The
     * primary row shows only when the current user's id is among the owners.
     */
    private fun createCellInfo(group: Group): GroupViewHolder.CellInfo {
        val cellInfo = GroupViewHolder.CellInfo()
        cellInfo.name = group.name
        cellInfo.description = group.location ?: "-"
        cellInfo.coverUrl = group.getCoverPhotoFullUrl() ?: "-"
        cellInfo.thumbnailUrl = group.getIconThumbUrl() ?: "-"
        cellInfo.thumbnailInitials = group.getFormattedName()
        cellInfo.eventCount = group.numRides ?: 0
        cellInfo.memberCount = group.numMembers ?: 0
        cellInfo.secondaryRowVisible = group.privacyType == PrivacyType.PRIVATE
        cellInfo.primaryRowVisible = group.owners?.find { it.id == DefaultSessionManager.currentUserId } != null
        return cellInfo
    }

    val adapter = GroupsOverviewAdapter(this)
    /**
     * Holds the user's own groups, shown in the header slider.
     */
    private var myGroups = mutableListOf<Group?>()
    /**
     * Holds the other groups in list order, from adapter position 2 onward. A trailing null entry
     * is the loading placeholder row.
     */
    private var otherGroups = mutableListOf<Group?>()
    /**
     * These are the totals reported by the server. They stay null until the first response, become
     * 0 on a failed response, and act as stop conditions for paging.
     */
    private var totalGroups: Int? = null
    private var totalMyGroups: Int? = null

    /**
     * Holds the next page of other groups to request. It is reset to 1 by resetPaging and advanced
     * in onOtherGroupsLoaded.
     */
    private var page = 1

    /**
     * Tracks the selected slider index, persisted under the "groupPosition" key.
     */
    private var groupPosition = 0

    private var loadingMyGroups = false
    private var loadingOtherGroups = false

    /**
     * Adds or removes the null placeholder at the end of otherGroups. Adapter positions are offset
     * by 2 for the header rows. For example, with 20 groups, the null goes to index 20 and adapter
     * position 22; removing it later deletes index 20 and notifies position 22 again. Removal
     * assumes the last entry is that placeholder.
     */
    private fun toggleLoadingItem(loading: Boolean) {
        val position = otherGroupsCount
        if (loading) {
            otherGroups.add(null)
            adapter.notifyItemInserted(position + 2)
        } else if (position > 0) {
            otherGroups.removeAt(position - 1)
            adapter.notifyItemRemoved(position + 1)
        }
    }
    private val myGroupsCount: Int get() = myGroups.size
    private val otherGroupsCount: Int get() = otherGroups.size

    /**
     * Reloads everything from scratch on any of the registered actions.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            reload(true)
        }
    }

    /**
     * Registers one receiver for seven local actions using the application context. It stays
     * registered until unregisterReceiver is called.
     */
    init {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
            receiver,
            IntentFilter("groupEditedLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
            receiver,
            IntentFilter("groupCreatedLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
            receiver,
            IntentFilter("groupDeletedLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
            receiver,
            IntentFilter("groupJoinedLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
            receiver,
            IntentFilter("groupLeftLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
            receiver,
            IntentFilter("rideCreatedLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
            receiver,
            IntentFilter("rideDeletedLB")
        )
    }

    private fun hasLocationPermission(): Boolean {
        // Without a host fragment, the check reports no permission.
        return PermissionsManager.checkLocationPermission(view.getFragment() ?: return false, false)
    }

    /**
     * Requests one page of 20 non-member groups for the current page and location. On a clearing
     * request, the old list is emptied only when the response arrives, so the current rows stay
     * visible until then.
     */
    private fun loadOtherGroups(clearExisting: Boolean) {
        GroupsDataProvider().getNotMyGroups(
            userLocation?.latitude,
            userLocation?.longitude,
            page,
            20,
            OnResponseReceivedListener { response, _ ->
                if (clearExisting) {
                    otherGroups.clear()
                    adapter.notifyDataSetChanged()
                }
                view.stopRefreshing()
                // Beyond page 1, a placeholder was added by the previous page, so it is removed
                // before new rows are appended.
                if (page > 1) {
                    toggleLoadingItem(false)
                }
                if (response is Pair<*, *>) {
                    response as Pair<Int, Array<Group>>
                    onOtherGroupsLoaded(response.first, response.second, page)
                } else {
                    view.showState(
                        otherGroups.isEmpty(),
                        JOINApplication.appContext.getString(
                            R.string.z
                        ),
                        JOINApplication.appContext.getString(R.string.a1),
                        true
                    )
                    // A failed response records a total of 0, which stops further paging until a
                    // clearing reload.
                    loadingOtherGroups = false
                    totalGroups = 0
                }
            }
        )
    }

    /**
     * After the user's groups arrive, the other-groups load is chained so that both sections
     * refresh together.
     */
    private fun onMyGroupsLoaded(
        clearExisting: Boolean,
        total: Int,
        groups: Array<Group>,
    ) {
        loadingMyGroups = false
        totalMyGroups = total
        myGroups.addAll(groups)
        adapter.notifyDataSetChanged()
        loadGroups(clearExisting)
    }

    private fun onOtherGroupsLoaded(
        total: Int,
        groups: Array<Group>,
        page: Int,
    ) {
        // This count is taken after the placeholder was removed, so it is where new rows start in
        // otherGroups.
        val itemCount = otherGroupsCount

        // inc next page
        loadingOtherGroups = false
        // The page parameter shadows the field; the next page is stored in the field.
        this.page = page + 1
        totalGroups = total

        otherGroups.addAll(groups)
        view.showState(
            otherGroups.isEmpty(),
            JOINApplication.appContext.getString(R.string.z),
            JOINApplication.appContext.getString(R.string.a1),
            true
        )

        // The first page replaces the whole list and refreshes the header slider. Later pages
        // insert only the new range, shifted by the two header rows. For example, with 20 existing
        // groups and 20 new ones, the insertion starts at adapter position 22 and covers 20 items.
        if (page == 1) {
            val viewHolder = view.findViewHolder(0)
            if (viewHolder is GroupsHeaderViewHolder) {
                viewHolder.refreshSlider()
            }
            adapter.notifyDataSetChanged()
        } else {
            adapter.notifyItemRangeInserted(itemCount + 2, groups.size)
        }

        // If there are more groups to load, then add a loading indicator to the list
        if (otherGroups.size < total) {
            toggleLoadingItem(true)
        }
    }

    /**
     * The request is skipped when all of the user's groups are already held and no clear was
     * requested, or when a request is in flight. With an unknown total, the default of 1 makes an
     * empty list fetch: 0 >= 1 is false. Only the first 20 of the user's groups are requested.
     */
    private fun requestMyGroups(clearExisting: Boolean) {
        if ((myGroups.size >= (totalMyGroups ?: 1) && !clearExisting) || loadingMyGroups) {
            loadingMyGroups = false
            view.stopRefreshing()
            loadGroups(clearExisting)
            return
        }
        loadingMyGroups = true
        GroupsDataProvider().getUserGroups(
            DefaultSessionManager.currentUserId,
            1,
            20,
            OnResponseReceivedListener { response, _ ->
                if (clearExisting) {
                    myGroups.clear()
                    // Clearing my groups also resets the slider selection to the first item.
                    groupPosition = 0
                }
                view.stopRefreshing()
                if (response is Pair<*, *>) {
                    response as Pair<Int, Array<Group>>
                    onMyGroupsLoaded(clearExisting, response.first, response.second)
                } else {
                    view.showState(
                        myGroups.isEmpty(),
                        JOINApplication.appContext.getString(
                            R.string.z
                        ),
                        JOINApplication.appContext.getString(R.string.a1),
                        true
                    )
                    loadingMyGroups = false
                    totalMyGroups = 0
                }
            }
        )
    }

    /**
     * Clears the location so that the next page-1 load fetches it again.
     */
    private fun resetPaging() {
        totalGroups = null
        page = 1
        userLocation = null
    }

    /**
     * A location is resolved before requesting groups. It comes from the last known fused
     * location, or from a fixed fallback coordinate when there is no permission or no last
     * location. Either way, userLocation is set before loadOtherGroups runs.
     */
    private fun retrieveLocationAndRequest(clearExisting: Boolean) {
        if (hasLocationPermission()) {
            LocationServices.getFusedLocationProviderClient(JOINApplication.appContext).lastLocation.addOnSuccessListener {
                if (it != null) {
                    userLocation = LatLng(it.latitude, it.longitude)
                    loadOtherGroups(clearExisting)
                } else {
                    userLocation = LatLng(52.353575008268514, 4.915789403021336)
                    loadOtherGroups(clearExisting)
                }
            }
        } else {
            userLocation = LatLng(52.353575008268514, 4.915789403021336)
            loadOtherGroups(clearExisting)
        }
    }

    private fun openGroupsList() {
        val fragment = GroupsListFragment.newInstance()
        navigation.pushFragment(fragment)
    }

    /**
     * Returns a pair of nulls until a location has been resolved, and again after a clearing
     * reload resets paging.
     */
    fun getUserCoordinates(): Pair<Double?, Double?> {
        return if (userLocation != null) {
            Pair(userLocation?.latitude, userLocation?.longitude)
        } else {
            Pair(null, null)
        }
    }

    /**
     * Both totals become known once each request has returned, whether it succeeded or failed.
     */
    fun isTotalsKnown() = totalMyGroups != null && totalGroups != null

    /**
     * Must be called when the presenter is discarded; otherwise LocalBroadcastManager keeps the
     * receiver and the presenter referenced.
     */
    fun unregisterReceiver() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(
            receiver
        )
    }

    /**
     * Reads the slider position from the header view holder, or falls back to 0 when the header is
     * not bound.
     */
    fun updateGroupPosition() {
        val viewHolder = view.findViewHolder(0)
        groupPosition = if (viewHolder is GroupsHeaderViewHolder) {
            viewHolder.getSliderPosition() ?: 0
        } else 0
    }

    /**
     * Scrolls to the top, rebinds the header, and then reapplies the stored slider position.
     */
    fun refreshHeader() {
        scrollToPosition(0)
        val viewHolder = view.findViewHolder(0)
        if (viewHolder is GroupsHeaderViewHolder) {
            adapter.notifyItemChanged(0)
            viewHolder.setSliderPosition(groupPosition)
        }
    }

    fun reload(clearExisting: Boolean) {
        requestMyGroups(clearExisting)
    }

    /**
     * Stops when all reported other groups are held, not counting the placeholder, and no clear
     * was requested, or when a load is in flight. Otherwise it starts the next page. Page 1 first
     * goes through location retrieval.
     */
    fun loadGroups(clearExisting: Boolean = false) {
        if ((otherGroups.count { it != null } >= (totalGroups ?: 1) && !clearExisting) || loadingOtherGroups) {
            loadingOtherGroups = false
            view.stopRefreshing()
        } else {
            if (clearExisting) {
                resetPaging()
            }
            loadingOtherGroups = true
            if (page == 1) {
                retrieveLocationAndRequest(clearExisting)
            } else {
                loadOtherGroups(clearExisting)
            }
        }
    }

    /**
     * Shows loading before a full reload; the loading state ends through stopRefreshing in the
     * callbacks.
     */
    fun refresh() {
        view.showLoading(true)
        reload(true)
    }

    fun scrollToPosition(position: Int) {
        scrollListener?.onScrolled(position)
    }

    override fun getSliderCellInfo(position: Int): GroupViewHolder.CellInfo? {
        // Positions past the list yield no cell.
        if (position >= myGroups.size) {
            return null
        }
        val group = myGroups[position]
        return group?.let { createCellInfo(it) }
    }

    override fun getGroupCount(): Int {
        // The row count is the other groups, plus one row at position 1 only when there are any,
        // plus the header. For example, 3 groups give 5 rows, and 0 groups give just the header.
        return otherGroupsCount + (if (otherGroupsCount > 0) 1 else 0) + 1
    }

    override fun getHeaderTitle(position: Int): String {
        return JOINApplication.appContext.getString(R.string.T3)
    }

    override fun getGroupCellInfo(position: Int): GroupViewHolder.CellInfo? {
        // Rows start at adapter position 2. A null placeholder returns no cell info.
        val group = otherGroups[position - 2]
        if (group != null) {
            return createCellInfo(group)
        }
        return null
    }

    override fun onShowAll() {
        openGroupsList()
    }

    override fun getSliderCount(): Int {
        return myGroupsCount
    }

    override fun getSelectedIndex(): Int {
        // Keeps a stored position only while it lies within the current slider, and falls back to
        // 0 otherwise.
        return if (groupPosition > -1 && groupPosition < myGroupsCount) {
            groupPosition
        } else {
            0
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is the header (type 1), position 1 is type 0, and every later position is a
        // group row (type 2).
        return when (position) {
            1 -> {
                0
            }
            0 -> {
                1
            }
            else -> {
                2
            }
        }
    }

    override fun getButtonCellInfo(): ButtonSliderViewHolder.CellInfo {
        val cellInfo = ButtonSliderViewHolder.CellInfo()
        cellInfo.text = JOINApplication.appContext.getString(R.string.j1)
        cellInfo.clickListener = View.OnClickListener {
            openGroupsList()
        }
        return cellInfo
    }

    override fun onGroupRecycled(position: Int) {
        groupPosition = position
    }

    /**
     * Logs the analytics event first. The activity starts only when the navigation returns a
     * non-null intent.
     */
    override fun onCreateGroup() {
        manager.trackEvent(CreateGroupEvents.PageLoad, Pair(CreateGroupKeys.From, "Explore"))
        val intent = navigation.createIntent(ConfigureGroupContainerActivity::class.java)
        if (intent != null) {
            navigation.startActivityIfResolvable(intent)
        }
    }

    /**
     * Ignores positions outside the slider. Otherwise it logs an analytics event with the group id
     * and then opens the group's detail.
     */
    override fun onSliderGroupSelected(position: Int) {
        if (position >= myGroupsCount) {
            return
        }
        val group = myGroups[position]
        if (group != null) {
            manager.trackEvent(GroupsEvents.PageLoad, mapOf(Pair(GroupsKeys.From, "Explore"), Pair(GroupsKeys.GroupId, group.id.toString())))
            val fragment = GroupDetailFragment.newInstance(group.id)
            navigation.pushFragment(fragment)
        }
    }

    override fun onGroupClicked(position: Int) {
        // Adapter positions above 1 map to list indices by subtracting the two header rows.
        var groupPosition = position
        if (groupPosition > 1) {
            groupPosition -= 2
        }
        // Nothing opens while the total is unknown, or when the index is at or beyond the reported
        // total.
        if (groupPosition >= (totalGroups ?: 0)) {
            return
        }
        val group = otherGroups[groupPosition]
        if (group != null) {
            val fragment = GroupDetailFragment.newInstance(group.id)
            navigation.pushFragment(fragment)
        }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // A missing key restores 0, the Bundle default.
        groupPosition = savedInstanceState.getInt("groupPosition")
    }

    override fun saveState(bundle: Bundle) {
        bundle?.putInt("groupPosition", groupPosition)
    }

}
