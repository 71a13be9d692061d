package cc.join.join_cycling.classes.sections.events.participants

import android.os.Bundle
import cc.join.analytics.GroupsKeys
import cc.join.analytics.InviteEvents
import cc.join.analytics.manager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.EventsDataProvider
import cc.join.join_cycling.classes.models.groups.Group
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.common.invitePeople.core.base.InvitePeopleFragment
import cc.join.join_cycling.classes.sections.common.usersList.UsersListInterface
import cc.join.join_cycling.classes.sections.common.usersList.UsersListPresenter
import cc.join.join_cycling.classes.sections.groups.detail.GroupDetailFragment
import cc.join.join_cycling.classes.sections.profileUser.ProfileFragment
import cc.join.join_cycling.classes.views.viewHolders.FollowPeopleViewHolder

/**
 * Lists the participants of one event. With a null eventId nothing is loaded and onInviteClick pushes
 * nothing. The id is kept across saveState and restoreState.
 */
class EventParticipantsPresenter(
    mInterface: UsersListInterface,
    isSelecting: Boolean = false,
    private var eventId: Int? = null,
) : UsersListPresenter(
    mInterface, isSelecting
), RestorableInterface {

    override val title: String = JOINApplication.appContext.getString(R.string.W2)
    private val query = ""
    private val filterText = ""

    init {
        setHighlighted(false)
    }



    override fun filterUsers(users: Array<User>): Array<User> {
        return arrayOf()
    }

    /**
     * With no eventId no request is made, so the listener is never called.
     */
    override fun requestPage(tokenId: Int, listener: OnResponseReceivedListener) {
        eventId?.let {
            EventsDataProvider().getEventUsers(it, tokenId, listener)
        }
    }

    override fun getSectionTitle(section: SectionType): String? {
        return when (section) {
            SectionType.HIGHLIGHTED -> {
                JOINApplication.appContext.getString(R.string.h5)
            }
            SectionType.OTHERS -> {
                // Show the section header only if there are other users
                if (otherUsers.isEmpty())
                    null
                else
                    JOINApplication.appContext.getString(R.string.i5)
            }
        }
    }

    override fun onInviteClick() {
        // Opens the invite screen for this event. Without an eventId this does nothing.
        eventId?.let {
            InvitePeopleFragment.newEventInstance(it).let { invitePeopleFragment ->
                mInterface.pushFragment(invitePeopleFragment)
            }
        }
    }

    override fun onUserClick(position: Int) {
        // A position with no user is ignored.
        val user = getUser(position) ?: return

        // If the user is a FakeUser, open the relative group page.
        // For more informations check the comments above the subclass
        if (user is FakeUser) {
            // Only the id is set, because a FakeUser's id holds the group id.
            val group = Group().apply { id = user.id }

            // This is logged only on the group path; opening a normal profile logs nothing here.
            manager.trackEvent(InviteEvents.PageLoad, mapOf(
                GroupsKeys.From to "RideParticipantsOrganizer",
                GroupsKeys.GroupId to group.id.toString()
            ))

            GroupDetailFragment.newInstance(group.id).let { groupDetailFragment ->
                mInterface.pushFragment(groupDetailFragment)
            }
        } else {
            // Standard user. Open the profile page
            ProfileFragment.newInstance(user.id).let { profileFragment ->
                mInterface.pushFragment(profileFragment)
            }
        }
    }

    override fun getCellInfo(position: Int): FollowPeopleViewHolder.CellInfo {
        val user = getUser(position)

        // A position with no user gets a blank cell with empty strings rather than failing.
        return if (user == null) {
            FollowPeopleViewHolder.CellInfo(
                null,
                "",
                "",
                null,
                "",
                false
            )
        } else {
            FollowPeopleViewHolder.CellInfo(
                user.getDisplayName(),
                user.getThumbnailUrl(),
                user.getInitials(),
                user.followingStatus,
                null,
                false
            )
        }
    }


    /**
     * A "fake user" that stands for the organizer's group in the users list.
     * Its user id holds the group id, and its thumbnail url is built from the group photo.
     * Clicking on a fake user opens the group page instead of a profile.
     */
    private class FakeUser : User() {
        override fun getThumbnailUrl(): String? {
            return when {
                // There is no thumbnail when the photo is missing or the id is -1. Otherwise the
                // url is built from the group thumbnail path plus photoURL.
                photoURL.isNullOrEmpty() || id == -1 -> {
                    null
                }
                else -> {
                    "https://media.example/group_photos/thumb/${photoURL}"
                }
            }
        }
    }


    /*
        RESTORE
     */
    override fun restoreState(savedInstanceState: Bundle) {
        super.restoreState(savedInstanceState)
        // This becomes null when the key is absent or holds a non-Int value.
        eventId = (savedInstanceState[eventIdKey] as? Int)
    }

    override fun saveState(outState: Bundle) {
        // The key is written only for a non-null id, so restoring a null id reads a missing key.
        eventId?.let {
            outState?.putInt(eventIdKey, it)
        }
        super.saveState(outState)
    }

    companion object {
        /**
         * The same key must be used by saveState and restoreState.
         */
        private const val eventIdKey = "eventIdKey"
    }
}
