/*
 * Creates a new group on the server when the user saves the configuration form. onSave tracks the
 * click, then sends the group, its location coordinates and its cover and icon URLs through
 * GroupsDataProvider. A reply holding an Int id counts as success: the id is broadcast locally, a
 * confirmation is shown, an invite page event is tracked and an invite fragment is pushed. Any
 * other reply shows the error description.
 */
package cc.join.join_cycling.classes.sections.groups.configuration.create

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.analytics.CreateGroupEvents
import cc.join.analytics.InviteEvents
import cc.join.analytics.InviteKeys
import cc.join.analytics.manager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.GroupsDataProvider
import cc.join.join_cycling.classes.models.groups.Group
import cc.join.join_cycling.classes.sections.common.invitePeople.core.base.InvitePeopleFragment
import cc.join.join_cycling.classes.sections.groups.configuration.base.ConfigureGroupInterface
import cc.join.join_cycling.classes.sections.groups.configuration.base.ConfigureGroupPresenter

class CreateGroupPresenter(mInterface: ConfigureGroupInterface, group: Group) : ConfigureGroupPresenter(mInterface, group) {
    /**
     * The title is set once at construction from a string resource.
     */
    init { setTitle(JOINApplication.appContext.getString(R.string.D3)) }

    override fun onSave() {
        manager.trackEvent(CreateGroupEvents.ClickCreate)

        // If there is no group, only the click event is tracked and no request is sent.
        getGroup()?.also { group ->
            GroupsDataProvider()
                .create(
                    group,
                    getLocation()?.latitude,
                    getLocation()?.longitude,
                    getCoverUrl(),
                    getIconUrl(),
                    object : OnResponseReceivedListener {
                        override fun onResponseReceived(response: Any?, error: RestError?) {
                            // Loading and saveRequested are reset before the reply is inspected,
                            // so both success and failure leave the form ready for another save.
                            getView().setLoading(false)
                            saveRequested = false

                            // Only an Int reply is success. For example, a reply of 42 broadcasts
                            // groupId 42 and pushes the invite screen for group 42. A null or
                            // non-Int reply falls through to showError, even if error is null.
                            response
                                ?.let { it as? Int }
                                ?.let { groupId ->

                                    // Send broadcast with new group created as a extra
                                    LocalBroadcastManager.getInstance(JOINApplication.appContext)
                                        .sendBroadcast(
                                            Intent("groupCreatedLB")
                                                .also {
                                                    // Listeners for groupCreatedLB read the new id from
                                                    // this extra as an Int.
                                                    it.putExtra("groupId", groupId)
                                                }
                                        )

                                    getView().showMessage(
                                        JOINApplication.appContext.getString(R.string.C3)
                                    )

                                    // The group id is tracked as a String, converted from the Int
                                    // reply.
                                    manager.trackEvent(InviteEvents.PageLoad, mapOf(
                                        InviteKeys.Type to "group",
                                        InviteKeys.From to "create",
                                        InviteKeys.GroupId to groupId.toString()
                                    ))

                                    InvitePeopleFragment.newGroupInstance(groupId, true)
                                        .also {
                                            getView().pushFragment(it)
                                        }
                                }
                                ?: getView().showError(error?.description)
                        }
                    })
        }
    }
}
