/*
 * Confirms a staged activity, optionally asking for a Strava upload, and reports either failure or
 * the resulting activity id.
 */
package cc.join.workoutplayer.compose.summary

import cc.join.ActivityId
import cc.join.StagedActivityId

interface ActivityConfirmer {

    suspend fun confirm(
        stagedActivityId: StagedActivityId,
        uploadToStrava: Boolean,
    ): ConfirmResult

    sealed class ConfirmResult {

        data object Failure : ConfirmResult()

        data class Success(val activityId: ActivityId) : ConfirmResult()
    }
}
