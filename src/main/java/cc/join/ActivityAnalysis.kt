/*
 * Holds the analysed result of an activity: an optional workout score, planned-versus-actual
 * executions for duration, training load, intensity and RPE, and one execution per zone paired
 * with that zone and its limits. The nested enums each carry the string that value uses in the
 * API.
 */
package cc.join

data class ActivityAnalysis(
    val workoutScore: WorkoutScore?,
    val totalDuration: Execution?,
    val trainingLoad: Execution?,
    val intensityFactor: Execution?,
    val rpe: Execution?,
    val zones: List<Zone>?
) {
    /**
     * Expected values are nullable while actual values are required, so an execution can exist
     * without a plan to compare against.
     */
    data class Execution(
        val type: ExecutionType,
        val expectedRatio: Float?,
        val actualRatio: Float,
        val expectedTotal: Int?,
        val actualTotal: Int
    )

    data class Zone(
        val execution: Execution,
        val workoutZone: WorkoutZone,
        val limits: ZoneLimits
    )

    enum class ExecutionType(val apiName: String) {
        DURATION("durationSeconds"),
        TSS("tss"),
        INTENSITY("intensity100"),
        RPE("rpe")
    }

    data class ZoneLimits(
        val lower: Double?,
        val upper: Double?,
        val type: ZoneLimitsType
    )

    enum class ZoneLimitsType(val apiName: String) {
        POWER("powerWatts"),
        HEARTRATE("heartRateBpm"),
        SPEED("speedMps")
    }
}
