/*
 * Invitation presenter for a group, driven by the isCreate flag. True makes selection active,
 * false turns on the carousel and multi-select, and null leaves all three off. The flag outlives
 * recreation through saveState and restoreState under a private bundle key. Invites go through
 * GroupsDataProvider.inviteUsers. A success leaves the screen by finishing the host activity in
 * the create flow, or by popping the back stack otherwise.
 */
package cc.join.join_cycling.classes.sections.common.invitePeople.core.groups

import android.os.Bundle

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.classes.managers.dataProviders.GroupsDataProvider
import cc.join.join_cycling.classes.sections.common.invitePeople.core.base.InvitePeopleInterface
import cc.join.join_cycling.classes.sections.common.invitePeople.core.base.InvitePeoplePresenter

class InvitePeopleGroupPresenter(mInterface: InvitePeopleInterface, id: Int? = null, isCreate: Boolean? = null): InvitePeoplePresenter(mInterface, id) {

    /**
     * Held as a var so restoreState can replace the constructor value.
     */
    private var isCreate: Boolean? = isCreate

    override fun onTopButtonClicked() {
        if (userIds.isNotEmpty()) return sendInvites() // the top "Invite" sends the picked users
        // With nothing picked the button exits without any request, following the same create-flow
        // rule as a successful send.
        if (isCreate == true) {
            view.finishHostActivity()
        } else {
            view.popBackStack()
        }
    }

    override val isCarouselEnabled: Boolean get() {
        return isCreate == false
    }

    override val isMultiSelectEnabled: Boolean get() {
        return isCreate == false
    }

    override fun saveState(bundle: Bundle) {
        // A null flag is not written, so a later restore keeps the constructor value.
        isCreate?.let { bundle?.putBoolean(isCreateGroupKey, it) }
        super.saveState(bundle)
    }

    override fun restoreState(bundle: Bundle) {
        super.restoreState(bundle)
        // The key is checked first because getBoolean would return false for a missing key and
        // turn the null case into the edit case.
        if (bundle.containsKey(isCreateGroupKey)) isCreate = bundle.getBoolean(isCreateGroupKey)
    }

    override val isSelectionActive: Boolean get() {
        return isCreate == true
    }

    override fun sendInvites() {
        userId?.let {
            val dataProvider = GroupsDataProvider()
            dataProvider.inviteUsers(it, userIds.toTypedArray(), object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, e: RestError?) {
                view.setProgressVisible(false)
                if (response != null) {
                    // The create flow leaves two screens on success.
                    if (isCreate == true) {
                        view.finishHostActivity()
                    } else {
                        view.popBackStack()
                    }
                } else {
                    view.showMessage(e?.description)
                }
                }
            })
        }
    }

    companion object {
        private const val isCreateGroupKey = "isCreateGroupKey"
    }
}
