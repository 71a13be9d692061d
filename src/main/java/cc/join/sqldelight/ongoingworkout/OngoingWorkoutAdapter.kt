/*
 * Builds the ongoingWorkout table adapter. The workout id is stored as an integer, the start
 * instant as epoch milliseconds, and the local start time as ISO text cut to whole seconds. The
 * interval position and the elapsed time both use the shared millisecond Duration adapter.
 */
package cc.join.sqldelight.ongoingworkout

import app.cash.sqldelight.ColumnAdapter
import cc.join.WorkoutId
import cc.join.ongoingWorkout.OngoingWorkout
import cc.join.sqldelight.adapters.DurationLongColumnAdapter
import java.time.Instant
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

fun ongoingWorkoutAdapter(): OngoingWorkout.Adapter {
    val workoutIdAdapter = object : ColumnAdapter<WorkoutId, Long> {
        // The id is widened to Long when written and narrowed back with toInt() when read.
        override fun decode(databaseValue: Long): WorkoutId = WorkoutId(databaseValue.toInt())

        override fun encode(value: WorkoutId): Long = value.value.toLong()
    }

    val startInstantAdapter = object : ColumnAdapter<Instant, Long> {
        // Only millisecond precision survives the round trip, because toEpochMilli drops the finer
        // digits.
        override fun decode(databaseValue: Long): Instant = Instant.ofEpochMilli(databaseValue)

        override fun encode(value: Instant): Long = value.toEpochMilli()
    }

    val startLocalDateTimeAdapter = object : ColumnAdapter<LocalDateTime, String> {
        // Truncation happens on both read and write, so a time such as 10:15:30.7 is written as
        // 10:15:30 and always comes back with no fraction.
        override fun decode(databaseValue: String): LocalDateTime =
            LocalDateTime.parse(databaseValue).truncatedTo(ChronoUnit.SECONDS)

        override fun encode(value: LocalDateTime): String =
            DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(value.truncatedTo(ChronoUnit.SECONDS))
    }

    return OngoingWorkout.Adapter(
        workoutIdAdapter = workoutIdAdapter,
        startInstantAdapter = startInstantAdapter,
        startLocalDateTimeAdapter = startLocalDateTimeAdapter,
        currentIntervalPositionAdapter = DurationLongColumnAdapter,
        totalElapsedDurationAdapter = DurationLongColumnAdapter,
    )
}
