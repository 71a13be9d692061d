/*
 * Uploads an activity and reports either failure or a staged activity id plus summary metrics.
 * upload takes no arguments, so what gets uploaded comes from the implementation's own state.
 */
package cc.join.workoutplayer.compose.summary

import cc.join.Cadence
import cc.join.Distance
import cc.join.HeartRate
import cc.join.Power
import cc.join.Rpe
import cc.join.StagedActivityId
import java.time.LocalDateTime
import kotlin.time.Duration

interface ActivityUploader {

    suspend fun upload(): UploadResult

    sealed class UploadResult {

        data object Failure : UploadResult()

        /**
         * Nullable metrics may be absent, while expectedRpe and both planned-activity flags are
         * always present. The stagedActivityId here has the type ActivityConfirmer.confirm
         * expects, so a successful upload can be followed by confirmation.
         */
        data class Success(
            val stagedActivityId: StagedActivityId,
            val startLocalDateTime: LocalDateTime,
            val title: String,
            val duration: Duration,
            val distance: Distance?,
            val averagePower: Power?,
            val normalisedPower: Power?,
            val averageHeartRate: HeartRate?,
            val averageCadence: Cadence?,
            val kCal: Int?,
            val expectedRpe: Rpe,
            val isSuggestedForPlannedActivity: Boolean,
            val isEligibleForPlannedActivity: Boolean
        ) : UploadResult()
    }
}
