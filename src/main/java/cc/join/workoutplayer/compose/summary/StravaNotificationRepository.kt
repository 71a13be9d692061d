/*
 * Contract for remembering whether the Strava notification was already shown.
 */
package cc.join.workoutplayer.compose.summary

interface StravaNotificationRepository {
    fun markNotificationShown()
    fun isNotificationShown(): Boolean
}
