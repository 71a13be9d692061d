/*
 * Defines the summary screen's contract: subclasses publish the current Status through uiState and
 * handle the Strava toggle, confirm and dismiss. Status is sealed, so an exhaustive when over it
 * must handle all six cases.
 */
package cc.join.workoutplayer.compose.summary

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel

import cc.join.ActivityId
import cc.join.Cadence
import cc.join.Distance
import cc.join.HeartRate
import cc.join.Power
import cc.join.Rpe

import java.time.LocalDateTime

import kotlin.time.Duration

import kotlinx.coroutines.flow.StateFlow

abstract class SummaryViewModel : ViewModel(), DefaultLifecycleObserver {
    sealed class Status {
        data object Uploading : Status()
        /**
         * Carries the session metrics; each nullable metric may be missing, and uploadToStrava and
         * shouldShowStravaAlert hold the Strava choice and alert flag.
         */
        data class UploadedActivity(
            val title: String,
            val startLocalDateTime: LocalDateTime,
            val duration: Duration,
            val distance: Distance?,
            val kCal: Int?,
            val averagePower: Power?,
            val normalisedPower: Power?,
            val averageHeartRate: HeartRate?,
            val averageCadence: Cadence?,
            val expectedRpe: Rpe,
            val isPlannedForActivity: Boolean,
            val isEligibleForPlannedActivity: Boolean,
            val uploadToStrava: Boolean,
            val shouldShowStravaAlert: Boolean
        ) : Status()

        data object FailedToUploadActivity : Status()
        /**
         * Carries the UploadedActivity state that preceded the failed confirmation.
         */
        data class FailedToConfirmActivity(val previousStatus: UploadedActivity) : Status()
        data object Confirming : Status()
        data class Completed(val activityId: ActivityId, val startLocalDateTime: LocalDateTime, val expectedRpe: Rpe, val isPlannedForActivity: Boolean, val isEligibleForPlannedActivity: Boolean) : Status()
    }

    abstract fun setUploadToStrava(uploadToStrava: Boolean)
    abstract fun dismiss()
    abstract val uiState: StateFlow<Status>
    /**
     * Receives the Strava choice as an argument; PreviewSummaryViewModel answers true for any
     * value.
     */
    abstract fun canConfirm(uploadToStrava: Boolean): Boolean
    abstract fun setStatus(status: Status)
    abstract fun confirm()
}
