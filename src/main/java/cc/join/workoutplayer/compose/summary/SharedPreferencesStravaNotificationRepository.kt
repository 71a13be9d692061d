/*
 * Keeps one boolean in SharedPreferences that records whether the Strava notification was shown.
 * The companion builds an instance over the app's default preferences.
 */
package cc.join.workoutplayer.compose.summary

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

class SharedPreferencesStravaNotificationRepository(private val sharedPreferences: SharedPreferences) : StravaNotificationRepository {
    private val notificationKey = "sharedPreferencesStravaNotification"

    override fun markNotificationShown() {
        // apply() writes asynchronously, and this flag only ever moves from false to true.
        sharedPreferences.edit().putBoolean(notificationKey, true).apply()
    }

    /**
     * A missing key reads as false, so fresh preferences report the notification as not shown.
     */
    override fun isNotificationShown(): Boolean = sharedPreferences.getBoolean(notificationKey, false)

    companion object {
        fun create(context: Context): SharedPreferencesStravaNotificationRepository {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            return SharedPreferencesStravaNotificationRepository(sharedPreferences)
        }
    }
}
