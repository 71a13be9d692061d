/*
 * Shows the people the user follows so they can be invited to one ride, keyed by a nullable ride
 * id. RidesDataProvider supplies pages through the inherited page counter, and isDisabled checks
 * each row's ride role against the current selection. The same id builds the share link and the
 * tracked event, and it round-trips through a Bundle under "idKey". While it is null, fetching and
 * sharing are skipped.
 */
package cc.join.join_cycling.classes.sections.common.invitePeople.following.rides

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import cc.join.analytics.InviteEvents
import cc.join.analytics.InviteKeys
import cc.join.analytics.manager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.RideRole
import cc.join.join_cycling.classes.managers.dataProviders.RidesDataProvider
import cc.join.join_cycling.classes.models.user.RideUser
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.common.invitePeople.following.base.InvitePeopleFollowingInterface
import cc.join.join_cycling.classes.sections.common.invitePeople.following.base.InvitePeopleFollowingPresenter
import cc.join.join_cycling.classes.sections.common.invitePeople.following.base.InvitePeopleFollowingSelectionInterface

/**
 * rideId defaults to null, so nothing is fetched or shared until restoreState provides an id.
 */
class InviteToRideFollowingPresenter(
    usersSelectionListInterface: InvitePeopleFollowingInterface,
    containerInterface: InvitePeopleFollowingSelectionInterface,
    private var rideId: Int? = null
) : InvitePeopleFollowingPresenter(usersSelectionListInterface, containerInterface) {

    /**
     * The info title and message are read from resources once, when the presenter is built, and
     * the infoTitle and infoMessage getters return them unchanged.
     */
    private val hintText: String = JOINApplication.appContext.getString(R.string.invite_following_info_title)
    private val subtitleText: String = JOINApplication.appContext.getString(R.string.invite_ride_following_info_message)


    override fun getHeaderText(): String {
        return JOINApplication.appContext.getString(R.string.Q2)
    }

    override fun fetchUsers(onResponseReceivedListener: OnResponseReceivedListener) {
        // A null ride id skips the request entirely, and the listener is never called back.
        rideId?.let {
            RidesDataProvider().getFollowingUsers(it, page, onResponseReceivedListener)
        }
    }

    override fun isDisabled(user: User): Boolean {
        // A user is disabled only when its role isn't NONE and its id isn't already in
        // selectedIds. A non-RideUser casts to null, which isn't NONE, so only the id check
        // applies to it.
        return (user as? RideUser)?.rideRole != RideRole.NONE && !selectedIds.contains(user.id)
    }

    fun getEmptyTitle(): String {
        return JOINApplication.appContext.getString(R.string.invite_ride_following_empty_title)
    }

    override fun shareInvite() {
        rideId?.let {
            manager.trackEvent(InviteEvents.ClickInviteShare, mapOf(InviteKeys.Type to "ride", InviteKeys.RideId to it.toString()))
            // The ride id is turned into its decimal string, for example "7", and that string's
            // bytes are Base64-encoded into the link path. The analytics event is sent before the
            // chooser opens.
            val link = "https://share.example/links/rides/${Base64.encodeToString(it.toString().toByteArray(), Base64.DEFAULT)}"
            val message = "${JOINApplication.appContext.getString(R.string.invite_ride_share_message)} $link"
            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, message)
                type = "text/plain"
            }
            listener.startActivityIfResolvable(Intent.createChooser(sendIntent, null))
        }
    }

    override fun onConfirm() {

    }

    override fun restoreState(savedInstanceState: Bundle) {
        // Falls back to no ride when the id can't be read
        rideId = try { if (savedInstanceState.containsKey("idKey")) savedInstanceState.getInt("idKey") else null } catch (ex: Exception) { null }
    }

    override fun saveState(bundle: Bundle) {
        // When rideId is null nothing is stored, so restoring this bundle keeps the id null.
        rideId?.let {  bundle?.putInt("idKey", it)}
    }

    override val infoMessage: String get() = subtitleText

    override val infoTitle: String get() = hintText

    companion object
}
