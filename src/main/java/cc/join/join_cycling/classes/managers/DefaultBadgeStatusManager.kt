/*
 * Singleton that caches the latest BadgeStatus from the server and announces each change as a
 * local broadcast carrying the status as JSON. updateBadges fetches only for a logged-in session
 * and replaces the cache. The decrement methods adjust cached counts locally and rebroadcast
 * without a request. clearBadges drops the cache, so the next getBadgeStatus call triggers a
 * fetch.
 */
package cc.join.join_cycling.classes.managers

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.dataProviders.NotificationsDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.notification.BadgeStatus

object DefaultBadgeStatusManager : BadgeStatusManager {

    private var badgeStatus: BadgeStatus? = null

    /**
     * Update badge status. If user is not logged in then badge won't update.
     */
    override fun updateBadges() {
        // If we are not logged in I don't send request.
        if (!DefaultSessionManager.isLoggedIn) return
        NotificationsDataProvider().getNotificationsBadges(
                object : OnResponseReceivedListener {
                    override fun onResponseReceived(result: Any?, error: RestError?) {
                        (result as? BadgeStatus)?.let {
                            // Reached only for a BadgeStatus result; an error leaves the cache as
                            // it was and sends nothing.
                            badgeStatus = it
                            sendBadgeStatusBroadcast()
                        }
                    }
                }
        )
    }

    override fun clearBadges() {
        badgeStatus = null
    }

    fun decrementPendingInvites() {
        badgeStatus?.let {
            // Only a nonzero count is decremented: 1 becomes 0 and is broadcast, while 0 stays 0
            // with no broadcast.
            if (it.numPendingInvites != 0) {
                it.numPendingInvites--
                sendBadgeStatusBroadcast()
            }
        }
    }

    fun decrementPendingRequests() {
        badgeStatus?.let {
            if (it.numPendingRequests != 0) {
                it.numPendingRequests--
                sendBadgeStatusBroadcast()
            }
        }
    }

    /**
     * With an empty cache this starts a fetch and returns null at once; the value arrives later
     * through the badgesUpdatedLB broadcast.
     */
    fun getBadgeStatus(): BadgeStatus? = if (badgeStatus == null) {
        updateBadges()
        null
    } else {
        badgeStatus
    }

    private fun sendBadgeStatusBroadcast() {
        val badgeStatusIntent = Intent("badgesUpdatedLB")

        val gson = GsonHelper.buildSerializerGson()
        // A serialization failure is swallowed, and then no broadcast is sent.
        val badgeStatusJson = try {
            gson.toJson(badgeStatus)
        } catch (e: Exception) {
            null
        }

        if (null != badgeStatusJson) {
            badgeStatusIntent.putExtra("badgeStatus", badgeStatusJson)
            LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(badgeStatusIntent)
        }
    }
}
