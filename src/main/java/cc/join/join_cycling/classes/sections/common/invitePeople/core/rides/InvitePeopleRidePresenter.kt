/*
 * Invitation presenter for a ride, steered by the isCreate flag. True marks the create flow and
 * makes selection active, false enables the carousel and multi-select, and null leaves all three
 * off. The flag is kept across recreation via a private bundle key in saveState and restoreState.
 * Invites go out through RidesDataProvider.inviteUsers with null ids filtered out. A success
 * finishes the host activity in the create flow and pops the back stack otherwise.
 */
package cc.join.join_cycling.classes.sections.common.invitePeople.core.rides

import android.os.Bundle

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.classes.managers.dataProviders.RidesDataProvider
import cc.join.join_cycling.classes.sections.common.invitePeople.core.base.InvitePeopleInterface
import cc.join.join_cycling.classes.sections.common.invitePeople.core.base.InvitePeoplePresenter

class InvitePeopleRidePresenter(mInterface: InvitePeopleInterface, id: Int? = null, isCreate: Boolean? = null): InvitePeoplePresenter(mInterface, id) {

    /**
     * A var because restoreState may overwrite what the constructor gave.
     */
    private var isCreate: Boolean? = isCreate

    override fun onTopButtonClicked() {
        if (userIds.isNotEmpty()) return sendInvites() // the top "Invite" sends the picked users
        // No users picked means an immediate exit, using the same create-flow choice as a
        // successful send.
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
        // Only a non-null flag is stored; if it is absent, restoreState leaves the current value
        // alone.
        isCreate?.let { bundle?.putBoolean(isCreateRideKey, it) }
        super.saveState(bundle)
    }

    override fun restoreState(bundle: Bundle) {
        super.restoreState(bundle)
        // Checking containsKey keeps a null flag null, since getBoolean on a missing key yields
        // false.
        if (bundle.containsKey(isCreateRideKey)) isCreate = bundle.getBoolean(isCreateRideKey)
    }

    override val isSelectionActive: Boolean get() {
        return isCreate == true
    }

    override fun sendInvites() {
        userId?.let {
            val dataProvider = RidesDataProvider()
            dataProvider.inviteUsers(it, userIds.filterNotNull().toTypedArray(), object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, e: RestError?) {
                view.setProgressVisible(false)
                if (response != null) {
                    // On success the create flow pops two screens.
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
        private const val isCreateRideKey = "isCreateRideKey"
    }
}
