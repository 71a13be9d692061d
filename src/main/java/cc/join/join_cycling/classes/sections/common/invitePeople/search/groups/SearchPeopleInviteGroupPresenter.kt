/*
 * Supplies the group-specific parts of the invite-people search: searching users for a group,
 * allowing invites only to users without a group role, and picking each row's checkbox state. The
 * base presenter calls these overrides and owns the users list and selection listener. groupId
 * comes from the constructor or from restoreState, and while it is null no search is sent.
 */
package cc.join.join_cycling.classes.sections.common.invitePeople.search.groups

import android.os.Bundle
import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.classes.enums.GroupRole
import cc.join.join_cycling.classes.managers.dataProviders.GroupsDataProvider
import cc.join.join_cycling.classes.models.user.GroupUser
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.common.invitePeople.search.base.SearchPeopleInvitePresenter
import cc.join.join_cycling.classes.sections.explore.cyclists.SearchPeopleInterface
import cc.join.join_cycling.classes.sections.explore.cyclists.SearchPeopleSelectionInterface
import cc.join.join_cycling.classes.views.viewHolders.UserSelectionViewHolder
import okhttp3.Call

class SearchPeopleInviteGroupPresenter(
    searchPeopleInterface: SearchPeopleInterface,
    navigationInterface: NavigationInterface,
    selectionInterface: SearchPeopleSelectionInterface,
    private var groupId: Int? = null
) : SearchPeopleInvitePresenter(searchPeopleInterface, navigationInterface, selectionInterface) {

    companion object {}

    override fun requestPeople(
        page: Int,
        text: String,
        responseReceivedListener: OnResponseReceivedListener
    ): Call? {
        // Each call builds a new GroupsDataProvider; a null groupId returns null with no request
        // made.
        return groupId?.let {
            GroupsDataProvider().searchUsers(page, text, it, responseReceivedListener)
        }
    }

    override fun canInvite(user: User): Boolean {
        val groupUser = user as? GroupUser
        // Only a GroupUser whose role is NONE is invitable; a user that is not a GroupUser casts
        // to null, null is not equal to NONE, so the result is false.
        return (groupUser?.groupRole == GroupRole.NONE)
    }

    override fun getCheckboxStatus(position: Int): UserSelectionViewHolder.CheckboxStatus {
        if (position >= users.size) return UserSelectionViewHolder.CheckboxStatus.INACTIVE
        val user = users[position] as? GroupUser
        // A failed cast also gives null, and null != NONE is true, so non-GroupUser rows show
        // DISABLED; a member with any role other than NONE is DISABLED too.
        return if (user?.groupRole != GroupRole.NONE || selectionListener?.isSelected(users[position]) == false) {
            UserSelectionViewHolder.CheckboxStatus.DISABLED
        } else {
            UserSelectionViewHolder.CheckboxStatus.INACTIVE
        }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // A missing key keeps the existing groupId, while an exception during the read clears it
        // to null.
        groupId = try {
            if (savedInstanceState.containsKey("groupIdKey")) savedInstanceState.getInt("groupIdKey") else groupId
        } catch (e: Exception) {
            null
        }
    }

}
