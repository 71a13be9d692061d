/*
 * Holds a goal as Gson maps it from the JSON keys named in the SerializedName annotations, with
 * every field nullable and defaulted so the type can be built with no arguments. A secondary
 * constructor builds a goal from an Event, using the event's start date and day count when none
 * are passed. formatTrainingPeriod turns the period string into localized display text, and
 * hasIdAndType reports whether both identifying fields are set.
 */
package cc.join.join_cycling.classes.models.goals

import cc.join.GoalId
import cc.join.GoalType
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.logging.JoinLogger
import cc.join.join_cycling.classes.models.events.Event
import com.google.gson.annotations.SerializedName
import java.time.Period
import java.time.format.DateTimeParseException

data class Goal(
    @SerializedName("goalId") var id : GoalId? = null,
    @SerializedName("goalType") val type : GoalType? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description : String? = null,
    @SerializedName("isDefault") val isDefault : Boolean? = false,
    @SerializedName("date") var startDate : String? = null,
    @SerializedName("endDate") val endDate : String? = null,
    @SerializedName("numDays") var numDays: Int? = null,
    @SerializedName("distance") var distance : Int? = null,
    @SerializedName("elevation") var elevation : Int? = null,
    @SerializedName("duration") val duration: Int? = null,
    @SerializedName("trainingPeriod") val trainingPeriod: String? = null,
    @SerializedName("eventGoal") var event : Event? = null,
) {
    /**
     * Calls the empty primary constructor first, so type, name, description, endDate, duration and
     * trainingPeriod stay null and isDefault stays false; only the fields assigned below are set.
     */
    constructor(event: Event, startDate: String? = null, numDays: Int? = null, distance: Int?, elevation: Int?) : this () {
        this.id = event.goalId
        // Explicit arguments win, so passing numDays = 3 ignores event.numDays, while passing null
        // falls back to the event's value.
        this.startDate = startDate ?: event.startDate
        this.numDays = numDays ?: event.numDays
        this.distance = distance
        this.elevation = elevation
        this.event = event
    }

    /**
     * Formats the ISO-8601 training period as a comma separated list of localized
     * years, months and days (or weeks), or "-" when missing or unparseable.
     */
    fun formatTrainingPeriod() : String {
        if(this.trainingPeriod == null) return "-"
        val span = try {
            Period.parse(this.trainingPeriod)
        } catch(error: DateTimeParseException) {
            // Failures are logged instead of thrown, so a malformed value never reaches the UI as
            // an exception.
            JoinLogger.logErrorWithThrowable("Goal", error, "Could not parse training period ${trainingPeriod}")
            return "-"
        }

        // Parts are appended in the order years, months, days, each only when non-zero; a zero
        // period such as P0D therefore yields an empty string, not "-".
        var durationFormatted = ""

        if(span.years != 0) {
            // getQuantityString picks the plural form from the count and also fills it in as the
            // format argument.
            durationFormatted += JOINApplication.appContext.resources.getQuantityString(
                R.plurals.f,
                span.years,
                span.years
            ).lowercase()
        }
        if(span.months != 0) {
            if(span.years != 0) {
                durationFormatted += ", "
            }
            durationFormatted += JOINApplication.appContext.resources.getQuantityString(
                R.plurals.d,
                span.months,
                span.months
            ).lowercase()
        }
        if(span.days != 0) {
            // Checks both earlier parts so that a period with only days gets no leading comma.
            if(span.years != 0 || span.months != 0) {
                durationFormatted += ", "
            }
            // Whole weeks are shown as weeks instead of days
            if(span.days % 7 == 0) {
                // P14D gives 2 weeks while P10D is shown as 10 days; Period.parse stores P2W as 14
                // days, so it also takes this branch.
                val weeks = span.days / 7
                durationFormatted += JOINApplication.appContext.resources.getQuantityString(
                    R.plurals.e,
                    weeks,
                    weeks
                ).lowercase()
            } else {
                durationFormatted += JOINApplication.appContext.resources.getQuantityString(
                    R.plurals.a,
                    span.days,
                    span.days
                ).lowercase()
            }
        }

        return durationFormatted
    }

    fun hasIdAndType() : Boolean {
        // True only when both id and type are non-null.
        return this.id != null && this.type != null
    }
}
