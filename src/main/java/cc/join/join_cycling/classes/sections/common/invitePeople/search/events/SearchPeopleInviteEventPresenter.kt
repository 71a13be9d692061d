/*
 * Supplies the event-specific parts of the invite-people search: fetching a page of users for an
 * event, deciding who may be invited, and choosing each row's checkbox state. The base presenter
 * drives the flow and calls these overrides. All of them depend on eventId, which is set by the
 * constructor or replaced by restoreState from a saved Bundle.
 */
package cc.join.join_cycling.classes.sections.common.invitePeople.search.events

import android.os.Bundle
import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.classes.managers.dataProviders.EventsDataProvider
import cc.join.join_cycling.classes.models.user.EventUser
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.common.invitePeople.search.base.SearchPeopleInvitePresenter
import cc.join.join_cycling.classes.sections.explore.cyclists.SearchPeopleInterface
import cc.join.join_cycling.classes.sections.explore.cyclists.SearchPeopleSelectionInterface
import cc.join.join_cycling.classes.views.viewHolders.UserSelectionViewHolder
import okhttp3.Call

class SearchPeopleInviteEventPresenter(
    searchPeopleInterface: SearchPeopleInterface,
    navigationInterface: NavigationInterface,
    selectionInterface: SearchPeopleSelectionInterface,
    private var eventId: Int? = null
) : SearchPeopleInvitePresenter(searchPeopleInterface, navigationInterface, selectionInterface) {

    companion object {}

    override fun requestPeople(
        page: Int,
        text: String,
        responseReceivedListener: OnResponseReceivedListener
    ): Call? {
        // With no event id, no request is made and null is returned instead of a Call; otherwise a
        // new EventsDataProvider searches that page and text for the event.
        return eventId?.let {
            EventsDataProvider().searchUsers(page, text, it, responseReceivedListener)
        }
    }

    override fun canInvite(user: User): Boolean {
        val eventUser = user as? EventUser
        // A non-EventUser, or one whose participant flag is false or null, counts as invitable;
        // only a user flagged true is refused.
        return (eventUser?.isEventParticipant != true)
    }

    override fun getCheckboxStatus(position: Int): UserSelectionViewHolder.CheckboxStatus {
        // Positions past the end of the inherited users list fall back to INACTIVE instead of
        // indexing out of range.
        if (position >= users.size) return UserSelectionViewHolder.CheckboxStatus.INACTIVE
        val user = users[position] as? EventUser
        // A null selection listener yields null here, which is not equal to false, so that case
        // falls through to INACTIVE.
        return if (user?.isEventParticipant == true || selectionListener?.isSelected(users[position]) == false) {
            UserSelectionViewHolder.CheckboxStatus.DISABLED
        } else {
            UserSelectionViewHolder.CheckboxStatus.INACTIVE
        }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // If the key is absent, the current id is kept; any exception while reading it sets the id
        // to null, after which requestPeople makes no further searches.
        eventId = try {
            if (savedInstanceState.containsKey("eventIdKey")) savedInstanceState.getInt("eventIdKey") else eventId
        } catch (e: Exception) {
            null
        }
    }

}
