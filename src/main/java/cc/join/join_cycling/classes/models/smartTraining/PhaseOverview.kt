/*
 * Holds one training phase read by Gson, keeping dates and duration as raw strings that each
 * method converts when called. The date checks turn startDate and endDate into LocalDate values
 * and compare them with a given day, today by default. The duration methods parse trainingDuration
 * with Kotlin's Duration parser into rounded hours or a display text.
 */
package cc.join.join_cycling.classes.models.smartTraining

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.Phase
import cc.join.join_cycling.classes.extensions.toLocalDateOrNull
import com.google.gson.annotations.SerializedName
import java.time.LocalDate
import java.util.Locale
import kotlin.time.Duration

class PhaseOverview(
    @SerializedName("startDate")
    var startDate: String? = null,
    @SerializedName("endDate")
    var endDate: String? = null,
    @SerializedName("phase")
    var phase: Phase? = null,
    @SerializedName("trainingDuration")
    var trainingDuration: String? = null,
    @SerializedName("hasPerformanceTest")
    var hasPerformanceTest: Boolean? = null,
    @SerializedName("level")
    var level: Float? = null
) {

    /**
     * datesUntil excludes its end bound, so one day is added to make the end date count; a missing
     * or unconvertible date on either side gives false.
     */
    fun isCurrentPhase(localDate: LocalDate = LocalDate.now()): Boolean {
        return startDate?.toLocalDateOrNull()?.datesUntil(endDate?.toLocalDateOrNull()?.plusDays(1) ?: return false)?.anyMatch { it == localDate } ?: return false
    }

    /**
     * This is false on the end date itself and when endDate is absent.
     */
    fun hasEnded(localDate: LocalDate = LocalDate.now()): Boolean {
        return localDate.isAfter(endDate?.toLocalDateOrNull() ?: return false)
    }

    // Rounds to whole hours; a duration under one hour counts as one hour.
    fun getTrainingHours(): Int? = trainingDuration?.let { innerStringValue ->
        val duration = Duration.parseOrNull(innerStringValue) ?: return@let null
        val hours = duration.inWholeHours.toInt()
        val minutes = duration.inWholeMinutes.toInt() % 60
        // Minutes are the remainder past whole hours and seconds are dropped: 0h20m gives 1, 2h30m
        // gives 2, 2h31m gives 3, and 45 seconds alone gives 0.
        if (hours == 0 && minutes > 0) {
            1
        } else {
            if (minutes > 30) {
                hours + 1
            } else {
                hours
            }
        }
    }

    fun getTrainingDurationText(): String = trainingDuration?.let { innerStringValue ->
        val duration = Duration.parseOrNull(innerStringValue) ?: return@let null
        var result = ""
        var hasHours = false
        val hours = duration.inWholeHours.toInt()
        if (hours != 0) {
            hasHours = true
            result += "${JOINApplication.instance.resources.getQuantityString(R.plurals.hours, hours, hours).lowercase(Locale.ROOT)}"
        }
        val minutes = duration.inWholeMinutes.toInt() % 60
        if (minutes != 0) {
            if (hasHours) result += ", "
            result += "${JOINApplication.instance.resources.getQuantityString(R.plurals.minutes, minutes, minutes).lowercase(Locale.ROOT)}"
        }
        // A parsed zero duration returns an empty string here; only a null or unparseable duration
        // reaches "-". The hours and minutes texts are joined by a comma.
        return result
    } ?: "-"
}
