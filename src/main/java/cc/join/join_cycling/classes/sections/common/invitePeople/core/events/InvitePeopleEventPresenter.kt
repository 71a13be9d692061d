/*
 * Invitation presenter for an event. It turns on the carousel and multi-select and keeps selection
 * inactive. sendInvites passes the chosen ids, with nulls dropped, to
 * EventsDataProvider.inviteUsers under the id in userId. The reply callback hides progress, then
 * pops the back stack on a non-null response or shows the error's description.
 */
package cc.join.join_cycling.classes.sections.common.invitePeople.core.events

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.classes.managers.dataProviders.EventsDataProvider
import cc.join.join_cycling.classes.sections.common.invitePeople.core.base.InvitePeopleInterface
import cc.join.join_cycling.classes.sections.common.invitePeople.core.base.InvitePeoplePresenter

class InvitePeopleEventPresenter(mInterface: InvitePeopleInterface, id: Int? = null): InvitePeoplePresenter(mInterface, id) {
    override val isCarouselEnabled: Boolean get() {
        return true
    }

    override val isMultiSelectEnabled: Boolean get() {
        return true
    }

    override val isSelectionActive: Boolean get() {
        return false
    }

    override fun sendInvites() {
        // When userId is null no request is made and the callback never runs.
        userId?.let {
            val eventManager = EventsDataProvider()
            eventManager.inviteUsers(it, userIds.filterNotNull().toTypedArray(), object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, e: RestError?) {
                view.setProgressVisible(false)
                if (response != null) {
                    view.popBackStack()
                } else {
                    view.showMessage(e?.description)
                }
                }
            })
        }
    }
}
