/*
 * Holds a smart training summary whose private nullable fields map to JSON keys through Gson's
 * SerializedName and are read back through getters.
 */
package cc.join.join_cycling.classes.models.smartTraining

import com.google.gson.annotations.SerializedName

data class SmartTrainingOverview(
    @SerializedName("planned") private var plannedActivity: PlannedActivity? = null,
    @SerializedName("isFeedbackPending") private var isFeedbackPending: Boolean? = null,
    @SerializedName("isTrainingPlanComplete") private var isCompleted: Boolean? = null,
    @SerializedName("trainingSummary") private var training: SmartTraining? = null
) {
    fun getPlannedActivity(): PlannedActivity? {
        return plannedActivity
    }

    fun getTraining(): SmartTraining? {
        return training
    }

    /**
     * Returns the value mapped from the isTrainingPlanComplete key, or null if it was never set.
     */
    fun isCompleted(): Boolean? {
        return isCompleted
    }

    fun isFeedbackPending(): Boolean? {
        return isFeedbackPending
    }
}
