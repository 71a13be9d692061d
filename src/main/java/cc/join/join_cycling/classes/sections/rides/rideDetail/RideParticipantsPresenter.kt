/*
 * Presents one ride's participants, loaded page by page from the ride's users endpoint through
 * requestPage. The highlighted section shows either the ride's organizers or, when an organizing
 * group is set, a single FakeUser built from that group; tapping that row opens the group detail
 * instead of a profile. During init the presenter registers local broadcast receivers: a deletion
 * broadcast matching rideId pops to root, and join or leave broadcasts reload the users.
 * unregisterFollowingReceiver removes these receivers. saveState and restoreState carry rideId and
 * the group, serialized as Gson JSON, through a Bundle.
 */
package cc.join.join_cycling.classes.sections.rides.rideDetail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.analytics.GroupsKeys
import cc.join.analytics.InviteEvents
import cc.join.analytics.InviteKeys
import cc.join.analytics.manager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.RidesDataProvider
import cc.join.join_cycling.classes.models.groups.Group
import cc.join.join_cycling.classes.models.user.RideUser
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.common.invitePeople.core.base.InvitePeopleFragment
import cc.join.join_cycling.classes.sections.common.usersList.UsersListInterface
import cc.join.join_cycling.classes.sections.common.usersList.UsersListPresenter
import cc.join.join_cycling.classes.sections.groups.detail.GroupDetailFragment
import cc.join.join_cycling.classes.sections.profileUser.ProfileFragment
import cc.join.join_cycling.classes.views.viewHolders.FollowPeopleViewHolder

class RideParticipantsPresenter(
    mInterface: UsersListInterface,
    showTopRightButton: Boolean = false,
    private var group: Group? = null,
    private var rideId: Int? = null
) : UsersListPresenter(mInterface, showTopRightButton), RestorableInterface {
    /**
     * Always returns the others title, which is loaded once in init.
     */
    override val title: String
        get() = othersTitle

    /**
     * A User subclass that carries a group's id, name and photo so the group can appear as a row
     * in the user list; onUserClick recognizes it by its type.
     */
    private class FakeUser : User() {

        /**
         * Returns null when there is no photo or the id is -1, which is the fallback id
         * filterUsers assigns. Otherwise it builds the thumbnail URL from photoURL.
         */
        override fun getThumbnailUrl(): String? =
            if (photoURL.isNullOrEmpty() || id == -1) {
                null
            } else "https://files.example/group_photos/thumb/$photoURL"

    }

    private val emptySubtitle = ""
    private val emptyMessage = ""

    private val othersTitle: String

    private val rideDeletedReceiver: BroadcastReceiver
    private val rideJoinReceiver: BroadcastReceiver

    init {
        othersTitle = JOINApplication.appContext.getString(R.string.ride_participants_others_title)
        setHighlighted(true)

        rideDeletedReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val extras = intent?.extras

                // This is null when the intent or its extras are missing, and -1 when the extras
                // have no rideId. Only -1 returns early, so a null value is still compared with
                // rideId and pops to root when rideId is null too.
                val deletedRideId = if (intent != null && extras != null)
                    extras.getInt("rideId", -1) else null

                if(deletedRideId != null && deletedRideId == -1 ) return
                if(deletedRideId == this@RideParticipantsPresenter.rideId){
                    mInterface?.popToRoot()
                }
            }
        }

        rideJoinReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Join and leave broadcasts both arrive here, so any membership change reloads the
                // list through requestUsers(true).
                this@RideParticipantsPresenter.requestUsers(true)
            }
        }

        // The same rideJoinReceiver is registered for two actions. A single unregisterReceiver
        // call removes it from both.
        LocalBroadcastManager.getInstance(JOINApplication.appContext)?.registerReceiver(rideDeletedReceiver, IntentFilter("rideDeletedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext)?.registerReceiver(rideJoinReceiver, IntentFilter("rideJoinedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext)?.registerReceiver(rideJoinReceiver, IntentFilter("rideLeftLB"))
    }

    /**
     * When a group is set, the incoming users are ignored and the result is one FakeUser holding
     * the group id. Otherwise only RideUser entries whose isOrganizer() is true are kept, so three
     * users with one organizer give a one-element array.
     */
    override fun filterUsers(users: Array<User>): Array<User> {
        val filteredUsers = mutableListOf<User>()

        return if(group != null){
            val user = FakeUser()
            user.id = group?.id ?: -1
            arrayOf(user)
        }else{
            (users.filterNotNull()).toMutableList().forEach{
                if(it is RideUser && it.isOrganizer() == true)
                    filteredUsers.add(it)
            }

            filteredUsers.toTypedArray()
        }
    }

    /**
     * Does nothing when rideId is null, and in that case the listener gets no response.
     */
    override fun requestPage(page: Int, onResponseReceivedListener: OnResponseReceivedListener) {
        rideId?.let {
            RidesDataProvider().getRideUsers(it, page, onResponseReceivedListener)
        }
    }

    /**
     * The others title is returned only when otherUsers is non-empty; otherwise the result is
     * null.
     */
    override fun getSectionTitle(section: SectionType): String? {
        var title: String? = null

        when (section) {
            SectionType.HIGHLIGHTED -> title = JOINApplication.appContext.getString(R.string.ride_participants_highlighted_title)
            SectionType.OTHERS ->
                if (otherUsers.size > 0){
                    title = JOINApplication.appContext.getString(R.string.ride_participants_others_title)
                }
        }

        return title
    }

    /**
     * Without a rideId this method tracks nothing and opens nothing.
     */
    override fun onInviteClick(){
        rideId?.let{
            manager.trackEvent(InviteEvents.PageLoad, mapOf(
                InviteKeys.Type to "ride",
                InviteKeys.From to "members",
                InviteKeys.RideId to rideId.toString()
            ))

            mInterface?.pushFragment(
                InvitePeopleFragment.newRideInstance(it)
            )
        }
    }

    /**
     * Removes both local receivers before the base class runs its own cleanup.
     */
    override fun unregisterFollowingReceiver() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext)?.unregisterReceiver(rideDeletedReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext)?.unregisterReceiver(rideJoinReceiver)
        super.unregisterFollowingReceiver()
    }

    override fun onUserClick(position: Int) {
        val user: User = this@RideParticipantsPresenter.getUser(position) ?: return

        // FakeUser rows open the group detail using the id they carry, while real users open their
        // profile.
        if(user is FakeUser){
            val group = Group()
            group.id = user.id

            manager.trackEvent(InviteEvents.PageLoad, mapOf(
                GroupsKeys.From to "RideParticipantsOrganizer",
                GroupsKeys.GroupId to group.id.toString()
            ))

            mInterface?.pushFragment(
                GroupDetailFragment.newInstance(group.id)
            )
        }else{
            mInterface?.pushFragment(
                ProfileFragment.newInstance(user.id)
            )
        }
    }

    override fun getCellInfo(position: Int): FollowPeopleViewHolder.CellInfo {
        val type = getSectionType(position)

        // Highlighted rows for a group are built from the group itself rather than from getUser.
        // The name is split at the first space, so "Morning Riders Club" gives name "Morning" and
        // surname "Riders Club", while a single word stays in name alone.
        val user: User? = if(group != null && type == SectionType.HIGHLIGHTED){
            val fakeUser = FakeUser()
            fakeUser.id = group!!.id
            fakeUser.name = group!!.name ?: ""
            fakeUser.photoURL = group!!.iconPhotoURL
            group?.name?.let { name ->
                val nameComponents = name.split(" ")
                if (nameComponents.size >= 2) {
                    val firstName = nameComponents.first()
                    fakeUser.name = firstName
                    fakeUser.surname = nameComponents.subList(1, nameComponents.size).joinToString(" ")
                } else {
                    fakeUser.name = name
                }
            }
            fakeUser
        }else{
            this@RideParticipantsPresenter.getUser(position)
        }

        // When no user exists at the position, an empty cell with a null name and no following
        // status is returned instead of failing.
        if(user == null) return FollowPeopleViewHolder.CellInfo(null, "", "", null, "", false)

        val info = FollowPeopleViewHolder.CellInfo(
            user.getDisplayName(),
            user.getThumbnailUrl(),
            user.getInitials(),
            user.followingStatus,
            null,
            false
        )

        return info
    }

    override fun restoreState(savedInstanceState: Bundle){
        super.restoreState(savedInstanceState)

        // The rideId becomes null when the key is absent or its value is not an Int.
        rideId = savedInstanceState.get("rideIdKey") as? Int

        val gson = GsonHelper.buildDeserializerGson()
        // A group entry that is missing or fails to parse leaves group null, and filterUsers and
        // getCellInfo then fall back to the organizer list.
        group = try { gson.fromJson(savedInstanceState.getString("groupOrganizerKey", ""), Group::class.java)  } catch (e: Exception) { null }
    }

    /**
     * The keys written here must match those read in restoreState. rideId is written only when it
     * is set.
     */
    override fun saveState(bundle: Bundle){
        rideId?.let {
            bundle?.putInt("rideIdKey", it)
        }

        val gson = GsonHelper.buildSerializerGson()
        var json: String? = null
        // When serialization fails, json stays null and null is stored under the group key.
        try { json = gson.toJson(group) } catch (e: Exception) {  }

        bundle?.putString("groupOrganizerKey", json)

        super.saveState(bundle)
    }

    companion object
}
