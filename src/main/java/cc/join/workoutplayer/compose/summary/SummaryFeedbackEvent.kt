/*
 * Holds the same five fields as SummaryViewModel.Status.Completed: activity id, local start,
 * expected RPE and two planning flags.
 */
package cc.join.workoutplayer.compose.summary

import cc.join.ActivityId
import cc.join.Rpe

import java.time.LocalDateTime

data class SummaryFeedbackEvent(
    val activityId: ActivityId,
    val startLocalDateTime: LocalDateTime,
    val expectedRpe: Rpe,
    val isPlannedForActivity: Boolean,
    val isEligibleForPlannedActivity: Boolean,
)
