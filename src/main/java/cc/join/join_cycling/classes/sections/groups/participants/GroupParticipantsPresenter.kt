/*
 * Presents a group's member list and pages it in through GroupsDataProvider. It also feeds the
 * adapter's header row and acts as the container for the ride leader selection screen. The local
 * broadcast receivers are registered in init and stay active until unregisterFollowingReceiver
 * runs. Confirming on that selection screen calls setSelectedIds, which reloads this list. The
 * groupId is saved and restored under "groupIdKey", and a null id disables paging, inviting and
 * the header action.
 */
package cc.join.join_cycling.classes.sections.groups.participants

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.analytics.InviteEvents
import cc.join.analytics.InviteKeys
import cc.join.analytics.manager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.GroupsDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.user.GroupUser
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.common.invitePeople.core.base.InvitePeopleFragment
import cc.join.join_cycling.classes.sections.common.usersList.UsersListAdapter
import cc.join.join_cycling.classes.sections.common.usersList.UsersListInterface
import cc.join.join_cycling.classes.sections.common.usersList.UsersListPresenter
import cc.join.join_cycling.classes.sections.common.usersList.UsersSelectionContainerInterface
import cc.join.join_cycling.classes.sections.common.usersList.UsersSelectionFragment

class GroupParticipantsPresenter(mInterface: UsersListInterface, showTopRightButton: Boolean = false, private var groupId: Int? = null)
    : UsersListPresenter(mInterface, showTopRightButton), RestorableInterface, GroupParticipantsListAdapterInterface,
        UsersSelectionContainerInterface {

    override val title: String? = JOINApplication.appContext.getString(R.string.S3)
    /**
     * This presenter is passed twice: once as the list data source and once as the header
     * listener.
     */
    override val adapter: UsersListAdapter = GroupParticipantsListAdapter(this, this)

    private val groupDeletedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val groupId = intent?.extras?.getInt("groupId", -1)
            // A missing key gives -1, which never matches. A null value, meaning no intent or no
            // extras, matches only when this presenter's groupId is also null.
            if ((groupId == null || groupId != -1) && groupId == this@GroupParticipantsPresenter.groupId) {
                mInterface?.popToRoot()
            }
        }
    }

    private val groupChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Joining or leaving a group both trigger a reload of the member list.
            requestUsers(true)
        }
    }

    init {
        setHighlighted(true)
        // Receivers are registered on the application context, so they outlive any screen until
        // unregisterFollowingReceiver removes them.
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(groupDeletedReceiver, IntentFilter("groupDeletedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(groupChangedReceiver, IntentFilter("groupJoinedLB"))
        // The same receiver is registered for two actions, so a single unregister call removes
        // both.
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(groupChangedReceiver, IntentFilter("groupLeftLB"))
    }

    override fun unregisterFollowingReceiver() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(groupDeletedReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(groupChangedReceiver)
        super.unregisterFollowingReceiver()
    }

    override fun addUser(user: User) {

    }

    override fun filterUsers(users: Array<User>): Array<User> {
        // Keeps only GroupUser entries whose isAdmin() is true; any other User subtype is dropped.
        val list = mutableListOf<User>()
        users.forEach {
            val groupUser = it as? GroupUser
            if (groupUser?.isAdmin() == true) {
                list.add(it)
            }
        }
        return list.toTypedArray()
    }

    /**
     * Counts the header as a loaded item so this count matches the adapter's getItemCount.
     */
    override fun getLoadedItemCount(): Int = super.getLoadedItemCount() + (if (hasHeader()) 1 else 0)

    override fun removeUser(user: User) {

    }

    override fun requestPage(page: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        groupId?.let { GroupsDataProvider().getGroupUsers(it, page, listener = onResponseReceivedListener) }
    }

    override fun getSectionTitle(sectionType: SectionType): String? {
        return when (sectionType) {
            // The highlighted title is always returned, with its plural chosen by the number of
            // users; the other section's title is null when that section is empty.
            SectionType.HIGHLIGHTED -> JOINApplication.appContext.resources.getQuantityString(R.plurals.j, highlightedUsers.size)
            SectionType.OTHERS -> {
                if (otherUsers.isNotEmpty()) JOINApplication.appContext.resources.getQuantityString(R.plurals.k, otherUsers.size)
                else null
            }
        }
    }

    override fun onInviteClick() {
        groupId?.let {
            // The page-load event is tracked before the invite screen is pushed, and neither
            // happens without a groupId.
            manager.trackEvent(
                InviteEvents.PageLoad,
                mapOf(
                    InviteKeys.Type    to "group",
                    InviteKeys.From    to "members",
                    InviteKeys.GroupId to it.toString()
                )
            )
            val fragment = InvitePeopleFragment.newGroupInstance(it)
            mInterface.pushFragment(fragment)
        }
    }

    override fun saveState(bundle: Bundle) {
        groupId?.let {
            bundle?.putInt("groupIdKey", it)
        }
        super.saveState(bundle)
    }

    override fun restoreState(savedInstanceState: Bundle) {
        super.restoreState(savedInstanceState)
        // The same cast rule applies as in the ride leader presenter: a missing key resets groupId
        // to null.
        groupId = savedInstanceState.get("groupIdKey") as? Int
    }

    override fun getHeaderTitle(): String = JOINApplication.appContext.getString(R.string.z3)

    override fun getHeaderSubtitle(): String = JOINApplication.appContext.getString(R.string.A0)

    override fun setAllSelected(selected: Boolean) {

    }

    override fun setSelectedIds(userIds: Array<Int>) {
        // Ignores the returned ids and reloads the list from the server.
        requestUsers(true)
    }

    override fun onHeaderActionClick() {
        groupId?.let { groupId ->
            val fragment = UsersSelectionFragment.newInstance(groupId, this)
            mInterface.pushFragment(fragment)
        }
    }

    /**
     * The header shows only when the current user is among the highlighted users and at least one
     * other user exists.
     */
    override fun hasHeader(): Boolean = containsCurrentUser() && otherUsers.isNotEmpty()

    // 2 is the plain user row type, 3 the header row type
    override fun getItemViewType(position: Int): Int {
        // Negative positions are treated as plain user rows.
        if (position < 0) return 2
        // With a header, position 0 is the header and position 4 asks the superclass about
        // position 3; without a header, positions pass through unchanged.
        return if (hasHeader()) {
            when (position) {
                0 -> 3
                else -> super.getItemViewType(position - 1)
            }
        } else {
            super.getItemViewType(position)
        }
    }

    /**
     * Compares each highlighted user's id with the session's current user id, and null entries
     * never match.
     */
    private fun containsCurrentUser() = highlightedUsers.firstOrNull { it?.id == DefaultSessionManager.currentUserId } != null
}
