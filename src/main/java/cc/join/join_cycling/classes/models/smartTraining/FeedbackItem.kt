/*
 * Holds one training feedback record read from JSON through Gson: completion status, skip reason,
 * effort, power, speed, heart rate, source and test results. Derived values such as distance, the
 * formatted duration, the workout zone and the external-source check are computed from the stored
 * fields on each call rather than kept. Because durationSeconds and rpe are vars, those derived
 * values follow later edits to them. Nested types describe the status values, the skip reasons
 * with their resource texts, and performance-test figures.
 */
package cc.join.join_cycling.classes.models.smartTraining

import cc.join.Distance
import cc.join.FeedbackId
import cc.join.Rpe
import cc.join.Speed
import cc.join.SportType
import cc.join.TrainingType
import cc.join.WorkoutZone
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.RideType
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.models.workouts.LegacyWorkoutScoreAnalysis

import com.google.gson.annotations.SerializedName

import java.util.concurrent.TimeUnit

import kotlin.time.Duration.Companion.seconds

/**
 * The id defaults to FeedbackId(-1), and almost every other field is nullable with a null default.
 */
data class FeedbackItem(
    @SerializedName("id") val id: FeedbackId = FeedbackId(-1),
    @SerializedName("activityId") val activityId: Int? = null,
    @SerializedName("status") var status: Status? = null,
    @SerializedName("reason") val reason: SkipReason? = null,
    @SerializedName("sportType") var sportType: SportType? = null,
    @SerializedName("duration") var durationSeconds: Int? = null,
    @SerializedName("rpe") var rpe: Rpe? = null,
    @SerializedName("normalizedPower") val power: Int? = null,
    @SerializedName("normalizedSpeedMps") val speed: Speed? = null,
    @SerializedName("averageHeartRate") val heartRate: Int? = null,
    @SerializedName("rideType") val rideType: RideType? = null,
    @SerializedName("sourceType") val source: RouteSourceType? = null,
    @SerializedName("sourceUrl") val url: String = "",
    @SerializedName("isForPlannedActivity") var isForPlannedActivity: Boolean? = null,
    @SerializedName("isEligibleForPlannedActivity") val isEligibleForPlannedActivity: Boolean? = null,
    @SerializedName("performanceTestResults") var performanceTestResults: PerformanceTestResults? = null,
    @SerializedName("expectedTrainingType") val expectedTrainingType: TrainingType? = null,
    @SerializedName("actualTrainingType") val actualTrainingType: TrainingType? = null,
    @SerializedName("performanceResults") val performanceResults: PerformanceResults? = null,
    @SerializedName("workoutScore") val workoutScoreAnalysis: LegacyWorkoutScoreAnalysis? = null
) {

    // Returns null unless both speed and duration are present; otherwise the seconds become a
    // Kotlin Duration passed to Speed.distanceOver.
    private fun calculateDistance(speed: Speed?, durationSeconds: Int?): Distance? =
        if(speed != null && durationSeconds != null) {
            speed.distanceOver(durationSeconds.seconds)
        } else {
            null
        }

    // Not stored, so each read recomputes it from the current speed and durationSeconds.
    val distance: Distance?
        get() = calculateDistance(speed, durationSeconds)

    fun formatDuration(): String {
        // A null duration counts as 0, and the conversion truncates partial minutes, so 3725
        // seconds gives 62 minutes.
        val totalMinutes = TimeUnit.SECONDS.toMinutes(durationSeconds?.toLong() ?: 0)
        val hours = TimeUnit.MINUTES.toHours(totalMinutes).toInt()
        // These are the minutes left after whole hours, so 62 minutes gives hours 1 and minutes 2,
        // formatted as "1:02".
        val minutes = (totalMinutes - TimeUnit.HOURS.toMinutes(hours.toLong())).toInt()
        return if(hours == 0 && minutes == 0) {
            "0:00"
        } else {
            // Single-digit minutes are zero-padded, so 125 minutes yields "2:05"; hours are never
            // padded.
            val minutesSuffix = if(minutes < 10) ":0" else ":"
            "$hours" + minutesSuffix + "$minutes"
        }
    }

    // Falls back to Recovery whenever rpe?.zone is null, including when no rpe is set.
    val workoutZone: WorkoutZone
        get() = rpe?.zone ?: WorkoutZone.Recovery

    // A null source or any source type other than these two yields false.
    fun isExternalSource() =
        source == RouteSourceType.STRAVA || source == RouteSourceType.GARMIN

    enum class Status(val value: String) {
        DONE("done"),
        SKIPPED("skipped"),
        DIFFERENT("different");
    }

    // The label and description are read from app resources once, when the enum class is first
    // initialized, so JOINApplication.appContext must already be set by then.
    enum class SkipReason(val key: String, val label: String, val description: String) {
        SOMETHING_ELSE("somethingElse",
            JOINApplication.appContext.getString(R.string.U7),
            JOINApplication.appContext.getString(R.string.W7)),
        INJURED_OR_SICK("injuredOrSick",
            JOINApplication.appContext.getString(R.string.T7), JOINApplication.appContext.getString(R.string.R7)),
        NO_TIME("noTime",
            JOINApplication.appContext.getString(R.string.S7), JOINApplication.appContext.getString(R.string.F7))
    }

    // All four figures are optional and default to null.
    class PerformanceTestResults(
        @SerializedName("meanMaximalPower20Min") val max20MinPower: Int? = null,
        @SerializedName("meanMaximalHeartRate20Min") val max20MinHeartRate: Int? = null,
        @SerializedName("calculatedThresholdPower") val calculatedThresholdPower: Int? = null,
        @SerializedName("calculatedThresholdHeartRate") val calculatedThresholdHeartRate: Int? = null
    )
}
