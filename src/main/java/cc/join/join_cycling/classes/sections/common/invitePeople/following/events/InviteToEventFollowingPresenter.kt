/*
 * Specialises the following-list invite presenter for one event. Users come from the event's
 * following endpoint page by page, and followed users already taking part are shown disabled.
 * Sharing sends a text link built from the event id through a system chooser. The event id
 * survives recreation through the saved-state bundle under idKey.
 */
package cc.join.join_cycling.classes.sections.common.invitePeople.following.events

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import cc.join.analytics.InviteEvents
import cc.join.analytics.InviteKeys
import cc.join.analytics.manager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.EventsDataProvider
import cc.join.join_cycling.classes.models.user.EventUser
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.common.invitePeople.following.base.InvitePeopleFollowingInterface
import cc.join.join_cycling.classes.sections.common.invitePeople.following.base.InvitePeopleFollowingPresenter
import cc.join.join_cycling.classes.sections.common.invitePeople.following.base.InvitePeopleFollowingSelectionInterface

class InviteToEventFollowingPresenter(usersSelectionListInterface: InvitePeopleFollowingInterface, containerInterface: InvitePeopleFollowingSelectionInterface,
                                      private var eventId: Int? = null):
    InvitePeopleFollowingPresenter(usersSelectionListInterface, containerInterface) {

    /**
     * Both strings are resolved once, when the presenter is built.
     */
    private val infoTitleText: String = JOINApplication.appContext.getString(R.string.X3)
    private val infoMessageText: String = JOINApplication.appContext.getString(R.string.V3)

    companion object {
    }

    /**
     * Reads only the application context, so it works when called from the base constructor.
     */
    override fun getHeaderText(): String {
        return JOINApplication.appContext.getString(R.string.Q2)
    }

    override fun fetchUsers(onResponseReceivedListener: OnResponseReceivedListener) {
        // With no event id nothing is requested and the listener is never called.
        this.eventId?.let { id ->
            EventsDataProvider().getFollowingForEvent(id, this.page, onResponseReceivedListener)
        }
    }

    override fun isDisabled(user: User): Boolean {
        if (user is EventUser) {
            // A null isEventParticipant counts as false. A participant already selected is not
            // disabled.
            return user.isEventParticipant == true && !selectedIds.contains(user.id)
        }
        // Users that are not EventUser are never disabled.
        return false
    }

    override fun shareInvite() {
        // Without an event id the tap does nothing: there is no tracking and no intent.
        eventId?.let { id ->

            manager.trackEvent(InviteEvents.ClickInviteShare, mapOf(
                InviteKeys.Type to "event",
                InviteKeys.EventId to id.toString()))

            val idString = id.toString().toByteArray()
            // The id's decimal text is encoded. For example, 42 becomes the bytes of "42" and then
            // NDI= followed by the line break that Base64.DEFAULT appends.
            val idBase64 = Base64.encodeToString(idString, Base64.DEFAULT)
            var link = "https://app.example/links/events/" + idBase64
            val text = JOINApplication.appContext.getString(R.string.J2) + " " + link

            val sendIntent = Intent(Intent.ACTION_SEND).apply {
                this.putExtra(Intent.EXTRA_TEXT, text)
                type = "text/plain"
            }
            // A chooser with no title wraps the plain-text send intent so the user picks the
            // target app.
            listener.startActivityIfResolvable(Intent.createChooser(sendIntent, null))
        }
    }
    override fun onConfirm() {

    }

    /**
     * Replaces the base handling, so the idKey entry now feeds eventId and the base selectedId is
     * not restored. A missing key or a read error leaves eventId null.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        try {
            this.eventId = if (savedInstanceState.containsKey("idKey")) savedInstanceState.getInt("idKey") else null
        }
        catch (exception: Exception) {
            this.eventId = null
        }
    }

    /**
     * Writes nothing when eventId is null, so a later restore finds no key and keeps it null.
     */
    override fun saveState(bundle: Bundle) {
        if (this.eventId != null) {
            bundle?.putInt("idKey", this.eventId!!)
        }
    }

    override val infoTitle: String
        get() = infoTitleText

    override val infoMessage: String
        get() = infoMessageText
}
