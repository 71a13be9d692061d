/*
 * Keeps one ongoing notification on a channel it creates at construction and reposts it under a
 * fixed id whenever the title and text change. One builder is shared by every method.
 * setContentIntent and showNotification change that builder, and buildNotification builds from its
 * current state. A content intent set once is therefore carried into every later notification.
 */
package cc.join.workoutplayer.foreground

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import cc.join.workoutplayer.R

class NotificationHelper(private val context: Context, private val notificationId: Int) {
    private var builder: NotificationCompat.Builder = NotificationCompat.Builder(context, "workout_player_channel")
        .setOngoing(true)
        .setSmallIcon(R.drawable.k)
        .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)

    private val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        // Creating a channel whose id already exists does not duplicate it, so each new helper can
        // run this.
        val channel = NotificationChannel("workout_player_channel", context.getString(R.string.K), NotificationManager.IMPORTANCE_DEFAULT)
        notificationManager.createNotificationChannel(channel)
    }

    fun buildNotification(): Notification {
        return this.builder.build()
    }

    fun showNotification(title: String, text: String?) {
        builder.setContentTitle(title)
        builder.setContentText(text)
        // Posting again with the same notificationId replaces the shown notification instead of
        // adding a second one.
        notificationManager.notify(notificationId, buildNotification())
    }

    fun setContentIntent(pendingIntent: PendingIntent) {
        builder.setContentIntent(pendingIntent)
    }
}
