/*
 * Describes a training plan's state as mapped by Gson: progress, days to target, pace, phase,
 * pause and expiry flags, level, per-day entries and a nested block of goal and date data. Dates
 * and the last-updated stamp stay raw strings, and nothing here parses them.
 */
package cc.join.join_cycling.classes.models.smartTraining

import cc.join.GoalId
import cc.join.MenstrualCycle
import cc.join.TrainingReadinessDetails
import cc.join.join_cycling.classes.enums.Phase
import cc.join.join_cycling.classes.enums.TrainingPace
import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode, copy and toString cover every constructor property, private
 * ones included. isPaused is the only var, so setting it changes equality, and copy shares the
 * same days list. daysUntilLevelAvailable has no default, so direct construction must pass it.
 */
data class SmartTraining(
    @SerializedName("progress")
    val progress: Int = 0,

    @SerializedName("daysToTarget")
    val daysToTarget: Int = 0,

    @SerializedName("pace")
    val trainingPace: TrainingPace? = null,

    @SerializedName("phase")
    val phase: Phase? = Phase.NORMAL,

    @SerializedName("isPaused")
    var isPaused: Boolean? = null,

    @SerializedName("isPlanExpired")
    val isExpired: Boolean? = null,

    @SerializedName("nrOfDaysUntilLevelAvailable")
    val daysUntilLevelAvailable: Int?,

    @SerializedName("level")
    val level: Level? = null,

    @SerializedName("static")
    val staticData: StaticData? = null,

    @SerializedName("days")
    val days: ArrayList<SmartTrainingDay> = ArrayList(),

    @SerializedName("readiness")
    private val trainingReadinessDetails: TrainingReadinessDetails? = null,

    @SerializedName("menstrualCycle")
    private val menstrualCycle: MenstrualCycle? = null,

    @SerializedName("lastUpdated")
    val lastUpdated: String? = null,

    ) {

    //region Models

    data class StaticData(
        @SerializedName("goalId")
        private val goalId: GoalId? = null,

        @SerializedName("goalName")
        private val goalName: String? = null,

        @SerializedName("eventName")
        private val eventName: String? = null,

        @SerializedName("startDate")
        private val startDate: String? = null,

        @SerializedName("targetDate")
        val targetDate: String? = null,

        @SerializedName("endDate")
        val endDate: String? = null,

        @SerializedName("totalNrOfDaysToTarget")
        val totalNrOfDaysToTarget: Int? = null,
    )

    //endregion

}
