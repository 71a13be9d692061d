/*
 * Supplies the ride-specific parts of the invite-people search: searching users for a ride,
 * allowing invites only to users whose ride role is NONE, and mapping each list row to a checkbox
 * state. The base presenter calls these hooks and supplies users and selectionListener. rideId is
 * set by the constructor or by restoreState, and all searches depend on it being non-null.
 */
package cc.join.join_cycling.classes.sections.common.invitePeople.search.rides

import android.os.Bundle
import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.classes.enums.RideRole
import cc.join.join_cycling.classes.managers.dataProviders.RidesDataProvider
import cc.join.join_cycling.classes.models.user.RideUser
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.common.invitePeople.search.base.SearchPeopleInvitePresenter
import cc.join.join_cycling.classes.sections.explore.cyclists.SearchPeopleInterface
import cc.join.join_cycling.classes.sections.explore.cyclists.SearchPeopleSelectionInterface
import cc.join.join_cycling.classes.views.viewHolders.UserSelectionViewHolder
import okhttp3.Call

class SearchPeopleInviteRidePresenter(
    searchPeopleInterface: SearchPeopleInterface,
    navigationInterface: NavigationInterface,
    selectionInterface: SearchPeopleSelectionInterface,
    private var rideId: Int? = null
) : SearchPeopleInvitePresenter(searchPeopleInterface, navigationInterface, selectionInterface) {

    companion object {}

    override fun requestPeople(
        page: Int,
        text: String,
        responseReceivedListener: OnResponseReceivedListener
    ): Call? {
        // Without a rideId, null is returned and no request is made; otherwise a new
        // RidesDataProvider performs the search.
        return rideId?.let {
            RidesDataProvider().searchUsers(page, text, it, responseReceivedListener)
        }
    }

    override fun canInvite(user: User): Boolean {
        val rideUser = user as? RideUser
        // A user that is not a RideUser casts to null, and null == NONE is false, so such users
        // cannot be invited.
        return (rideUser?.rideRole == RideRole.NONE)
    }

    override fun getCheckboxStatus(position: Int): UserSelectionViewHolder.CheckboxStatus {
        if (position >= users.size) return UserSelectionViewHolder.CheckboxStatus.INACTIVE
        val user = users[position] as? RideUser
        // Rows whose role is anything but NONE, including non-RideUser rows where the role reads
        // as null, are DISABLED, as are rows the listener reports as unselected.
        return if (user?.rideRole != RideRole.NONE || selectionListener?.isSelected(users[position]) == false) {
            UserSelectionViewHolder.CheckboxStatus.DISABLED
        } else {
            UserSelectionViewHolder.CheckboxStatus.INACTIVE
        }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // The saved "rideIdKey" value overrides the current id only when present; a thrown
        // exception resets rideId to null.
        rideId = try {
            if (savedInstanceState.containsKey("rideIdKey")) savedInstanceState.getInt("rideIdKey") else rideId
        } catch (e: Exception) {
            null
        }
    }

}
