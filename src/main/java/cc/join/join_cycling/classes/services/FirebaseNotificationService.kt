/*
 * Turns each incoming Firebase push into a system notification and an in-app local broadcast.
 * onMessageReceived copies the message's data map into an intent for BottomBarActivity and wraps
 * it in a PendingIntent. It then posts the notification on one shared channel, vibrates briefly,
 * and hands the same extras to dispatchPushBroadcast. That method picks a local broadcast action
 * from the "type" entry, so screens that are open can react to the push.
 */
package cc.join.join_cycling.classes.services

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.DefaultBadgeStatusManager
import cc.join.join_cycling.classes.sections.bottomBar.BottomBarActivity
import cc.join.logging.logger
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Date

class FirebaseNotificationService : FirebaseMessagingService() {

    /**
     * Sends at most one local broadcast, chosen by the "type" string. A null bundle, a missing
     * type or an unknown type sends nothing.
     */
    private fun dispatchPushBroadcast(data: Bundle?) {
        val type = data?.getString("type") ?: return

        when (type) {
            "trainingNewExternalActivity" -> {
                val intent = Intent("newTrainingActivityPushLB")
                LocalBroadcastManager.getInstance(JOINApplication.getAppContext())
                    .sendBroadcast(intent)
            }

            "userNotification" -> {
                val intent = Intent("userPushLB")
                // A missing userId falls back to "-", which fails to parse like any other
                // non-numeric value, so the broadcast still goes out but without the extra. "42"
                // becomes the Int extra 42.
                val userId = try {
                    data.getString("userId", "-").toInt()
                } catch (e: NumberFormatException) {
                    null
                }
                if (userId != null) intent.putExtra("userId", userId)
                LocalBroadcastManager.getInstance(JOINApplication.getAppContext())
                    .sendBroadcast(intent)
            }

            "rideNotification" -> {
                val intent = Intent("ridePushLB")
                // Parsed the same way as userId: "7" yields the Int extra 7, and a missing or
                // non-numeric value leaves the extra out.
                val rideId = try {
                    data.getString("rideId", "-").toInt()
                } catch (e: NumberFormatException) {
                    null
                }
                if (rideId != null) intent.putExtra("rideId", rideId)
                LocalBroadcastManager.getInstance(JOINApplication.getAppContext())
                    .sendBroadcast(intent)
            }

            "socialNotification" -> {
                DefaultBadgeStatusManager.updateBadges()
                val intent = Intent("activityPushLB")
                LocalBroadcastManager.getInstance(JOINApplication.getAppContext())
                    .sendBroadcast(intent)
            }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // With SINGLE_TOP and CLEAR_TOP, an existing BottomBarActivity in the task has the
        // activities above it cleared and receives this intent as a new intent instead of being
        // recreated. Every data entry becomes a String extra.
        val intent = Intent(this, BottomBarActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            remoteMessage.data.keys.forEach { key ->
                putExtra(key, remoteMessage.data[key])
            }
        }

        // FLAG_IMMUTABLE is required when targeting Android 12 and later. Each notification gets its
        // own request code, so a tap opens its own push's extras rather than an earlier one's.
        val notificationId = Date().time.hashCode()
        val contentIntent = PendingIntent.getActivity(
            this,
            notificationId,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Since Android 8 a notification is only shown on a channel; creating it again is a no-op.
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(getString(R.string.notification_channel_name))
                .build()
        )

        // A data-only message has no notification part, so the title and text are null then.
        // setAutoCancel removes the notification once it is tapped.
        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(remoteMessage.notification?.title)
            .setContentText(remoteMessage.notification?.body)
            .setColor(ContextCompat.getColor(JOINApplication.getAppContext(), R.color.notification_color))
            .setContentIntent(contentIntent)
            .setAutoCancel(true)

        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
            notificationId, notificationBuilder.build()
        )

        // FIXME DEPRECATED
        // Vibrate device
        (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
            .vibrate(100L)

        // These extras are the push's data entries copied above, so the broadcast sees the same
        // key/value pairs that a tap on the notification delivers.
        dispatchPushBroadcast(intent.extras)
    }

    // Token updates are only logged here
    override fun onNewToken(newToken: String) {
        logger.logDebug("FirebaseNotificationService","onNewToken called")
    }

    companion object {
        /**
         * The same id is used to create the channel and to build each notification, so the two
         * must match.
         */
        private const val CHANNEL_ID = "default"
    }
}
