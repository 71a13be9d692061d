/*
 * Drives a paged list of users that can be split into two sections. Subclasses supply the title,
 * the page request and which users are highlighted. This class keeps the two user lists, the
 * paging counters and the adapter notifications in step. requestUsers asks for page nextPage, and
 * the response either fills highlightedUsers and otherUsers through applyUsersPage or shows an
 * error header. Adapter callbacks map row positions onto a header row, the highlighted users, a
 * second header and the other users. Local broadcasts keep following status in sync and reload the
 * list when the signed-in user is edited.
 */
package cc.join.join_cycling.classes.sections.common.usersList

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.DefaultUserDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.profileUser.ProfileFragment
import cc.join.join_cycling.classes.views.viewHolders.FollowPeopleViewHolder

abstract class UsersListPresenter(protected val mInterface: UsersListInterface, showTopRightButton: Boolean = false) : RestorableInterface, UsersListAdapterInterface {

    /**
     * Which part of the list a position falls in; with highlighting off, every position is OTHERS.
     */
    enum class SectionType { HIGHLIGHTED, OTHERS }

    /**
     * When true, a header row precedes the highlighted users and another precedes the other users.
     */
    private var highlighted = false
    /**
     * Set while a page request is in flight; requestUsers refuses new requests until the response
     * clears it.
     */
    private var loading = false
    /**
     * nextPage is the page the next request asks for; totalUsers stays null until a response
     * arrives and is 0 after a failed one.
     */
    private var nextPage = 1
    private var totalUsers: Int? = null

    protected val highlightedUsers: MutableList<User?> = mutableListOf()
    /**
     * A null entry at the end of otherUsers marks the loading footer row added by
     * updateLoadingFooter.
     */
    protected val otherUsers: MutableList<User?> = mutableListOf()

    abstract val title: String?
    abstract fun requestPage(page: Int, listener: OnResponseReceivedListener)

    open val adapter: UsersListAdapter = UsersListAdapter(this)
    var showTopRightButton: Boolean = showTopRightButton
        private set
    val isTotalUsersKnown: Boolean
        get() = totalUsers != null

    //region Receivers
    private val userEditedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Reloads from page one only when the signed-in user is among otherUsers, so edits to
        // other users leave the list alone.
        override fun onReceive(context: Context, intent: Intent) {
            // Only refresh when the current user is in the list
            if (otherUsers.firstOrNull { it?.id == DefaultSessionManager.currentUserId } == null) return

            // Reset search and refresh list
            resetPaging()
            requestUsers(true)
        }
    }

    protected open val followingReceiverProperty: BroadcastReceiver = object : BroadcastReceiver() {
        // Applies a following status broadcast by sendFollowingUpdate to the first row with the
        // same id in each list.
        override fun onReceive(context: Context, intent: Intent) {
            // Get the user from the intent bundle
            val userJson = intent.getStringExtra("user")
            val gson = GsonHelper.buildDeserializerGson()
            var user: User? = null

            try {
                // A missing or malformed extra leaves user null, and the broadcast is ignored.
                user = gson.fromJson(userJson, User::class.java)

            } catch (e: Exception) {
            }

            if (user == null) return

            val highlighedUser = highlightedUsers.firstOrNull { it?.id == user.id }

            highlighedUser?.followingStatus = user.followingStatus
            // The + 1 skips the first header row.
            if (highlighedUser != null) adapter.notifyItemChanged(highlightedUsers.indexOf(highlighedUser) + 1)

            val otherUser = otherUsers.firstOrNull { it?.id == user.id }

            otherUser?.followingStatus = user.followingStatus
            // The position skips the first header, the highlighted users and the second header.
            // Example: with 2 highlighted users, index 0 in otherUsers gives 0 + 1 + 2 + 1 = 4.
            if (otherUser != null) adapter.notifyItemChanged(otherUsers.indexOf(otherUser) + (if (highlighted) 1 else 0) + highlightedUsers.size + (if (highlighted) 1 else 0))
        }
    }
    //endregion

    //region     init
    init {
        // Subscribe to user edits
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(userEditedReceiver, IntentFilter("userEditedLB"))
    }
    //endregion

    fun refresh() {
        // Shows the progress indicator, then reloads from page one; requestUsers(true) resets
        // paging itself.
        mInterface?.setProgressVisible(true)
        requestUsers(true)
    }

    // Sections
    protected fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
    }

    open fun onInviteClick() {}

    protected open fun getLoadedItemCount(): Int {
        // Paging stops once the adapter holds this many rows. A null totalUsers counts as 1, so
        // the first request runs on an empty adapter. Example: totalUsers 20, highlighted,
        // others non-empty gives 20 + 1 + 1 = 22.
        return (totalUsers ?: 1) + (if (highlighted) 1 else 0) + (if (otherUsers.isNotEmpty() && highlighted) 1 else 0)
    }

    fun requestUsers(reset: Boolean = false) {
        // Parsed as (everything loaded and not a reset) or loading. A request already in flight
        // blocks even a reset, and the caller is still told that loading finished.
        if (adapter.itemCount >= getLoadedItemCount() && !reset || loading) {
            mInterface?.onLoadingFinished()
            return
        }

        if (reset) {
            resetPaging()
        }

        loading = true

        // Only follow-up pages add the loading footer. The response removes it under the same
        // check, because nextPage only changes later, in applyUsersPage.
        if (nextPage > 1) {
            updateLoadingFooter(true)
        }

        this.requestPage(nextPage, object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                // Clearing happens in the callback, so the old rows stay on screen until the reset
                // response arrives.
                if (reset) {
                    highlightedUsers.clear()
                    otherUsers.clear()
                    adapter.notifyDataSetChanged()
                }

                mInterface?.onLoadingFinished()

                if (nextPage > 1) {
                    updateLoadingFooter(false)
                }

                // Any result other than a Pair, including null, shows the error state.
                // totalUsers 0 then stops further paging until a reset.
                if (result is Pair<*, *>) {
                    // The Pair is read as (total user count, users of this page).
                    val total = result.first as Int
                    val users = result.second as Array<User>
                    applyUsersPage(total, users, nextPage)
                }
                else {
                    mInterface?.updateHeader(true, JOINApplication.appContext.getString(R.string.z), JOINApplication.appContext.getString(R.string.a1), true)
                    loading = false
                    totalUsers = 0
                }
            }
        })
    }

    override fun getHeaderTitle(position: Int): String? {
        return getSectionTitle(getSectionType(position))
    }

    protected open fun filterUsers(users: Array<User>): Array<User> {
        return arrayOf()
    }

    protected open fun getSectionTitle(section: SectionType): String? {
        return null
    }

    private fun applyUsersPage(newTotalUsers: Int, users: Array<User>, pageIndex: Int) {
        // Read before the new users are added, so it marks where the inserted range starts; the
        // footer has already been removed by this point.
        val oldCount = adapter.itemCount

        loading = false
        nextPage = pageIndex + 1
        totalUsers = newTotalUsers

        // filterUsers picks the highlighted users, and others keeps the remaining users by id in
        // page order. The default filter highlights nobody, so every user lands in otherUsers.
        val highlighted = filterUsers(users).toList()
        val others = users.filter { user -> highlighted.toTypedArray().firstOrNull { user.id == it.id } == null }.toTypedArray()

        highlightedUsers.addAll(highlighted)
        otherUsers.addAll(others)

        if (pageIndex == 1) {
            // First page: the header shows its empty state when the total is 0, and the whole
            // adapter refreshes.
            mInterface?.updateHeader(totalUsers == 0, JOINApplication.appContext.getString(R.string.Bb), JOINApplication.appContext.getString(R.string.Ab), false)
            adapter.notifyDataSetChanged()
        }
        else {
            // Later pages insert users.count() rows right after the previous last row.
            adapter.notifyItemRangeInserted(oldCount, users.count())
        }
    }

    private fun resetPaging() {
        totalUsers = null
        nextPage = 1
    }

    //region     Internal Helpers
    private fun sendFollowingUpdate(user: User) {
        // Serialises the user into the "user" extra that followingReceiverProperty reads back. A
        // failed serialisation still sends the broadcast, with a null extra that receivers ignore.
        val intent = Intent("followingUpdatedLB")
        var userJs: String? = null
        val gson = GsonHelper.buildSerializerGson()

        try {
            userJs = gson.toJson(user)

        } catch (e: Exception) {
        }

        intent.putExtra("user", userJs)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
    }

    private fun updateLoadingFooter(show: Boolean) {
        // itemCount before the change. On show, the footer takes this new last position; on hide,
        // the last entry of otherUsers is removed at index - 1.
        val index = adapter.itemCount

        if (show) {
            otherUsers.add(null)
            adapter.notifyItemInserted(index)
        }
        else if (otherUsers.size > 0) {
            otherUsers.removeAt(otherUsers.size - 1)
            adapter.notifyItemRemoved(index - 1)
        }
    }
    //endregion

    //region     Activity Lifecycle
    open fun unregisterFollowingReceiver() {
        // followingReceiverProperty is registered and unregistered only through these calls;
        // userEditedReceiver stays registered from init until unregisterUserEditedReceiver.
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(followingReceiverProperty)
    }

    fun closeScreen() {
        mInterface?.popBackStack()
    }

    fun unregisterUserEditedReceiver() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(userEditedReceiver)
    }

    fun registerFollowingReceiver() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(followingReceiverProperty, IntentFilter("followingUpdatedLB"))
    }
    //endregion

    //region     UsersListAdapterInterface
    override fun onUserClick(position: Int) {
        // Headers and the footer map to null, so clicks on them do nothing.
        getUser(position)?.let { user ->
            mInterface?.pushFragment(ProfileFragment.newInstance(user.id))
        }
    }

    public override fun usersCount(): Int {
        // Example: highlighting on, 2 highlighted users and 3 others gives 2 + 1 + 3 + 1 = 7. The
        // second header counts only when others exist.
        return highlightedUsers.size + (if (highlighted) 1 else 0) +
                otherUsers.size + (if (otherUsers.size > 0 && highlighted) 1 else 0)
    }

    protected fun getSectionType(position: Int): SectionType {
        // Example: with 2 highlighted users, positions 0 to 2 are HIGHLIGHTED and positions from 3
        // on are OTHERS.
        return if (highlighted && position < highlightedUsers.size + 1) SectionType.HIGHLIGHTED else SectionType.OTHERS
    }

    override fun getUser(position: Int): User? {
        return when (getSectionType(position)) {
            SectionType.HIGHLIGHTED -> {
                // Position 0 is the header row, so it yields null.
                if (position in 1..highlightedUsers.size) {
                    highlightedUsers[position - 1]
                } else null
            }
            SectionType.OTHERS -> {
                // Skip the highlighted section and the section headers
                val offsetPosition = position - (if (highlighted) 1 else 0) - (highlightedUsers.size + if (highlighted) 1 else 0)
                // A position past the end yields null instead of throwing.
                if (offsetPosition < otherUsers.size) otherUsers[offsetPosition] else null
            }
        }
    }

    override fun updateUser(position: Int, user: User) {
        // Positions beyond the current rows are ignored.
        if (position >= adapter.itemCount) return

        val previousStatus = user.followingStatus ?: FollowingStatus.NOTHING
        // The status changes locally before the request. previousStatus, which defaults to
        // NOTHING, is put back if the request fails.
        user.updateFollowingStatus()

        DefaultUserDataProvider().followUser(user.id, object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                if (error != null) {
                    // Reset the previous status
                    user.followingStatus = previousStatus
                    adapter.notifyItemChanged(position)
                    return
                }

                // On success the change is broadcast, so every list with a registered receiver,
                // including this one, updates its matching rows.
                sendFollowingUpdate(user)
            }
        })
    }

    public override fun getCellInfo(position: Int): FollowPeopleViewHolder.CellInfo {
        // Rows without a user, such as headers and the footer, get an empty cell.
        val user = getUser(position) ?: return FollowPeopleViewHolder.CellInfo(null, "", "", null, "", false)
        return FollowPeopleViewHolder.CellInfo(user.getDisplayName(), user.getThumbnailUrl(), user.getInitials(), user.followingStatus, null, false)
    }

    public override fun getItemViewType(position: Int): Int {
        return when {
            // View type 0 is one of the two header rows, 2 is the loading footer at the last
            // position and 1 is a user row. Example: with 2 highlighted users, the headers are at
            // positions 0 and 3.
            position == 0 && highlighted -> 0
            (highlighted && position == highlightedUsers.size + 1) -> 0
            position != 0 && position == usersCount() - 1 && otherUsers.isNotEmpty() && otherUsers.last() == null -> 2
            else -> 1
        }
    }
    //endregion

    //region     RestorableInterface members
    override fun restoreState(savedInstanceState: Bundle) {
        // Only showTopRightButton is saved and restored; list contents and paging state are not.
        showTopRightButton = savedInstanceState.getBoolean("showTopRightButtonKey")
    }

    override fun saveState(outState: Bundle) {
        outState?.putBoolean("showTopRightButtonKey", showTopRightButton)
    }
    //endregion

    companion object
}
