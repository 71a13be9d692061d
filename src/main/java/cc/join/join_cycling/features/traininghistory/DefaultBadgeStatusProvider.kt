/*
 * Turns local broadcasts about badge counts into a Flow saying whether a badge should show. Each
 * collection requests a badge update, then listens for the badgesUpdatedLB action until collection
 * ends.
 */
package cc.join.join_cycling.features.traininghistory

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.features.smarttraining.overview.BadgeStatusProvider
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.DefaultBadgeStatusManager
import cc.join.join_cycling.classes.models.notification.BadgeStatus
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class DefaultBadgeStatusProvider(private val context: Context) : BadgeStatusProvider {

    override val shouldShowBadge: Flow<Boolean> = callbackFlow {
        // Runs again for every new collector, because callbackFlow is cold.
        DefaultBadgeStatusManager.updateBadges()

        val updateBadgesReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val badgeStatusExtra = intent?.getStringExtra("badgeStatus")

                val gson = GsonHelper.buildDeserializerGson()
                var badgeStatus: BadgeStatus? = null
                try {
                    // If the JSON is malformed, the exception is swallowed and nothing is emitted.
                    // A missing extra also makes Gson return null.
                    badgeStatus = gson.fromJson(badgeStatusExtra, BadgeStatus::class.java)
                } catch (ignored: Exception) {
                }
                badgeStatus?.let {
                    // For example, 0 invites plus 2 requests emits true. trySend drops the value
                    // rather than block if the channel is closed or full.
                    trySend(it.numPendingInvites + it.numPendingRequests > 0)
                }
            }
        }

        // Register the receiver for updates
        LocalBroadcastManager.getInstance(context).registerReceiver(
            updateBadgesReceiver,
            IntentFilter("badgesUpdatedLB")
        )

        // Unregister the receiver when the flow is closed
        awaitClose {
            // Runs on cancellation, so the receiver never outlives its collector.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(updateBadgesReceiver)
        }
    }
}
