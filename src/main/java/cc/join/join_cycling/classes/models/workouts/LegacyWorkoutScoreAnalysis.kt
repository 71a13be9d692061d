/*
 * Maps a Gson-parsed workout score analysis onto Kotlin types: an overall score, one execution
 * record per metric (duration, training load, intensity factor, RPE) and a list of per-zone
 * executions. Each JSON key is bound through SerializedName, so renaming a property leaves parsing
 * unchanged. Zone entries reuse the same execution type and add the zone and its limits. Every
 * top-level property is nullable, so absent keys leave it null.
 */
package cc.join.join_cycling.classes.models.workouts

import cc.join.WorkoutScore
import cc.join.WorkoutZone
import com.google.gson.annotations.SerializedName

data class LegacyWorkoutScoreAnalysis(
    @SerializedName("total")
    val workoutScore: WorkoutScore? = null,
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

    /**
     * Each constant overrides the abstract fieldName, so a new constant without an override will
     * not compile; Gson itself reads and writes these constants by their names, such as TSS, not
     * by fieldName.
     */
    enum class ExecutionType {
        DURATION {
            override val fieldName: String
                get() = "durationSeconds"
        },
        TSS {
            override val fieldName: String
                get() = "tss"
        },
        INTENSITY {
            override val fieldName: String
                get() = "intensity100"
        },
        RPE {
            override val fieldName: String
                get() = "rpe"
        };

        abstract val fieldName: String
    }

    /**
     * Holds a planned and an achieved value for one metric, once as a ratio and once as an integer
     * total; type tells which metric they measure.
     */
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
        val actualTotal: Int,
    )

    data class WorkoutScoreZone(
        @SerializedName("execution")
        val execution: WorkoutScoreExecution,
        @SerializedName("zone")
        val zone: WorkoutZone,
        @SerializedName("limits")
        val limits: ZoneLimits,
    )

    /**
     * Either bound may be missing and then stays null, while type tells whether both bounds are
     * power, heart rate or speed.
     */
    data class ZoneLimits(
        @SerializedName("lower")
        val lower: Double? = null,
        @SerializedName("upper")
        val upper: Double? = null,
        @SerializedName("type")
        val type: ZoneLimitsType,
    )

    /**
     * Like ExecutionType, each constant must supply its own fieldName string.
     */
    enum class ZoneLimitsType(
    ) {
        POWER {
            override val fieldName: String
                get() = "powerWatts"
        },
        HEARTRATE {
            override val fieldName: String
                get() = "heartRateBpm"
        },
        SPEED {
            override val fieldName: String
                get() = "speedMps"
        };

        abstract val fieldName: String
    }
}
