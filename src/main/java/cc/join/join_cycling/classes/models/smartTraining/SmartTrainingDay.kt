/*
 * Gson-mapped model of one smart-training day: its date string, feedback flag, optional planned
 * activity, explanation, feedback items, pending external activities and message. parseDate
 * converts the date string, and hasPlannedActivity inspects the planned activity.
 */
package cc.join.join_cycling.classes.models.smartTraining

import cc.join.join_cycling.classes.models.externalActivities.ExternalActivity
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

data class SmartTrainingDay constructor(
    @SerializedName(value = "date") val date: String? = null,
    @SerializedName(value = "isFeedbackPending") val isFeedbackPending: Boolean? = null,
    @SerializedName(value = "planned") val plannedActivity: PlannedActivity? = null,
    @SerializedName(value = "suggestionExplanation") val suggestionExplanation: String? = null,
    @SerializedName(value = "feedbackItems") val feedbackItems: ArrayList<FeedbackItem>? = arrayListOf(),
    @SerializedName(value = "pendingActivities") val pendingActivities: ArrayList<ExternalActivity>? = arrayListOf(),
    @SerializedName(value = "message") val message: Message? = null,
) {

    /**
     * Parses [date] as yyyy-MM-dd; null if it is missing or cannot be parsed
     */
    fun parseDate(): Date? {
        date?.let {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // Any parse exception yields null, and a null date skips this block and reaches the
            // final return null.
            return try {
                format.parse(it)
            } catch (e: Exception) {
                null
            }
        }
        return null
    }

    /**
     * True only when a planned activity exists and has a non-null performanceTest; otherwise
     * false.
     */
    fun hasPlannedActivity() : Boolean = this.plannedActivity?.performanceTest != null

    /**
     * Optional title and text pair; both fields default to null.
     */
    data class Message(
        @SerializedName(value = "title") val title: String? = null,
        @SerializedName(value = "text") val text: String? = null
    )
}
