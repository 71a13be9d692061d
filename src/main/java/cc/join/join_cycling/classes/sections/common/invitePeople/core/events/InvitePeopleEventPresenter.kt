package cc.join.join_cycling.classes.sections.common.invitePeople.core.events

import cc.join.join_cycling.classes.managers.dataProviders.EventsDataProvider
import cc.join.join_cycling.classes.sections.common.invitePeople.core.base.InvitePeopleInterface
import cc.join.join_cycling.classes.sections.common.invitePeople.core.base.InvitePeoplePresenter

class InvitePeopleEventPresenter(mInterface: InvitePeopleInterface, id: Int? = null): InvitePeoplePresenter(mInterface, id) {
    override fun isCarouselEnabled(): Boolean {
        return true
    }

    override fun isMultiSelectEnabled(): Boolean {
        return true
    }

    override fun isSelectionActive(): Boolean {
        return false
    }

    override fun loadUsers() {
        // Nothing is sent and no callback runs while userId is null; the invite goes out for every
        // entry in userIds at once.
        userId?.let {
            val eventManager = EventsDataProvider()
            eventManager.inviteUsers(id = it, userIds = userIds.toTypedArray()) { response, e ->
                view.setInviteButtonEnabled(false)
                if (response != null) {
                    view.popBackStack()
                } else {
                    // When e is null too, the message shown is null.
                    view.showMessage(e?.description)
                }
            }
        }
    }
}
