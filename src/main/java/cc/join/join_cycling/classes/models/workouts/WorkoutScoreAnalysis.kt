/*
 * Holds a Gson-deserialized workout score: an optional total, per-metric executions for duration,
 * training load, intensity factor and RPE, and per-zone executions. Each execution pairs expected
 * and actual ratios and totals, tagged by ExecutionType. Zones add a WorkoutZone and limits in
 * power or heart rate. Every top-level field is nullable, so callers must handle absent sections.
 */
package cc.join.join_cycling.classes.models.workouts

import cc.join.WorkoutZone

import com.google.gson.annotations.SerializedName

data class WorkoutScoreAnalysis(
    @SerializedName("total")
    val totalScore: Int? = null,
    @SerializedName("totalDuration")
    val totalDuration: WorkoutScoreExecution? = null,
    @SerializedName("trainingLoad")
    val trainingLoad: WorkoutScoreExecution? = null,
    @SerializedName("intensityFactor")
    val intensityFactor: WorkoutScoreExecution? = null,
    @SerializedName("rpe")
    val rpe: WorkoutScoreExecution? = null,
    @SerializedName("zones")
    val zones: List<WorkoutScoreZone>? = null,
) {
    enum class ExecutionType(val jsonKey: String) {
        DURATION("durationSeconds"),
        TSS("tss"),
        INTENSITY("intensity100"),
        RPE("rpe");
    }

    data class WorkoutScoreZone(
        @SerializedName("execution")
        val execution: WorkoutScoreExecution,
        @SerializedName("zone")
        val zone: WorkoutZone,
        @SerializedName("limits")
        val limits: ZoneLimits
    )

    data class ZoneLimits(
        @SerializedName("lower")
        val lower: Int,
        @SerializedName("upper")
        val upper: Int? = null,
        @SerializedName("type")
        val type: ZoneLimitsType,
        )

    enum class ZoneLimitsType(val jsonKey: String) {
        POWER(
            "powerWatts",
        ), HEARTRATE(
            "heartRateBpm",
        );
    }

    data class WorkoutScoreExecution(
        @SerializedName("type")
        val type: ExecutionType,
        @SerializedName("expectedRatio")
        val expectedRatio: Float,
        @SerializedName("actualRatio")
        val actualRatio: Float,
        @SerializedName("expectedTotal")
        val expectedTotal: Int,
        @SerializedName("actualTotal")
        val actualTotal: Int
    )
}
