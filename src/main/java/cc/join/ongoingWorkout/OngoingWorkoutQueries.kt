/*
 * Stores and reads a single in-progress workout in the ongoingWorkout table through SQLDelight.
 * insert creates the row with its interval index, interval position and elapsed duration all set
 * to 0. The setters then move those values forward, setAsFinished closes the workout, and clear
 * deletes it so a new one can be inserted. Typed values cross into and out of columns through the
 * adapter's encoders and decoders. Every write notifies listeners of the ongoingWorkout table, so
 * queries built by get and isWorkoutFinished re-run after it.
 */
package cc.join.ongoingWorkout

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver
import cc.join.WorkoutId
import java.time.Instant
import java.time.LocalDateTime
import kotlin.time.Duration

public class OngoingWorkoutQueries(
  driver: SqlDriver,
  private val ongoingWorkoutAdapter: OngoingWorkout.Adapter,
) : TransacterImpl(driver) {
  /**
   * Removes every row, finished or not, and wakes listeners of get and isWorkoutFinished.
   */
  public fun clear(): Unit {
    driver.execute(-2132855877, """DELETE FROM ongoingWorkout""", 0, null)
    notifyQueries(-2132855877) { emit ->
      emit("ongoingWorkout")
    }
  }

  public fun `get`(): Query<OngoingWorkout> = get { workoutId,
      isFinished, startInstant, startLocalDateTime, currentIntervalIndex, currentIntervalPosition,
      totalElapsedDuration ->
    OngoingWorkout(
      workoutId,
      isFinished,
      startInstant,
      startLocalDateTime,
      currentIntervalIndex,
      currentIntervalPosition,
      totalElapsedDuration
    )
  }

  /**
   * Reads at most one row, and with no ORDER BY the SQL does not fix which row comes back if
   * several exist. Cursor positions 0 to 6 follow the SELECT * column order, and each non-null
   * assertion throws if that column holds null.
   */
  public fun <T : Any> `get`(mapper: (
    workoutId: WorkoutId,
    isFinished: Boolean,
    startInstant: Instant,
    startLocalDateTime: LocalDateTime,
    currentIntervalIndex: Long,
    currentIntervalPosition: Duration,
    totalElapsedDuration: Duration,
  ) -> T): Query<T> = Query(-793276348, arrayOf("ongoingWorkout"), driver, "OngoingWorkout.sq",
      "get", """
  |SELECT *
  |FROM ongoingWorkout
  |LIMIT 1
  """.trimMargin(), { cursor ->
    mapper(
      ongoingWorkoutAdapter.workoutIdAdapter.decode(cursor.getLong(0)!!),
      cursor.getBoolean(1)!!,
      ongoingWorkoutAdapter.startInstantAdapter.decode(cursor.getLong(2)!!),
      ongoingWorkoutAdapter.startLocalDateTimeAdapter.decode(cursor.getString(3)!!),
      cursor.getLong(4)!!,
      ongoingWorkoutAdapter.currentIntervalPositionAdapter.decode(cursor.getLong(5)!!),
      ongoingWorkoutAdapter.totalElapsedDurationAdapter.decode(cursor.getLong(6)!!)
    )}
  )

  public fun insert(
    workoutId: WorkoutId,
    startInstant: Instant,
    startLocalDateTime: LocalDateTime,
  ) {
    // OR IGNORE turns a conflicting insert into a silent no-op, so a row that already exists keeps
    // its progress instead of being reset.
    driver.execute(-1519979765, """
    |INSERT OR IGNORE INTO ongoingWorkout(
    |    workoutId,
    |    startInstant,
    |    startLocalDateTime,
    |    currentIntervalIndex,
    |    currentIntervalPosition,
    |    totalElapsedDuration
    |) VALUES (?,?,?,0,0,0)
    """.trimMargin(), 3) {
      bindLong(0, ongoingWorkoutAdapter.workoutIdAdapter.encode(workoutId))
      bindLong(1, ongoingWorkoutAdapter.startInstantAdapter.encode(startInstant))
      bindString(2, ongoingWorkoutAdapter.startLocalDateTimeAdapter.encode(startLocalDateTime))
    }
    notifyQueries(-1519979765) { emit ->
      emit("ongoingWorkout")
    }
  }

  /**
   * On an empty table this query yields no result rather than false.
   */
  public fun isWorkoutFinished(): Query<Boolean> = Query(1948890131, arrayOf("ongoingWorkout"),
      driver, "OngoingWorkout.sq", "isWorkoutFinished", """
  |SELECT isFinished FROM ongoingWorkout
  |LIMIT 1
  """.trimMargin(), { cursor ->
    cursor.getBoolean(0)!!
  })

  public fun setAsFinished(): Unit {
    // Matching only unfinished rows means a repeated call changes nothing.
    driver.execute(1954419764, """
    |UPDATE ongoingWorkout
    |SET isFinished = 1
    |WHERE isFinished IS 0
    """.trimMargin(), 0, null)
    notifyQueries(1954419764) { emit ->
      emit("ongoingWorkout")
    }
  }

  public fun setCurrentIntervalIndex(currentIntervalIndex: kotlin.Long): Unit {
    // As in the other setters, the isFinished IS 0 filter makes updates after setAsFinished do
    // nothing, so the row keeps its last values.
    driver.execute(213749636, """
    |UPDATE ongoingWorkout
    |SET currentIntervalIndex = ?
    |WHERE isFinished IS 0
    """.trimMargin(), 1) {
      bindLong(0, currentIntervalIndex)
    }
    notifyQueries(213749636) { emit ->
      emit("ongoingWorkout")
    }
  }

  public fun setCurrentIntervalPosition(currentIntervalPosition: Duration): Unit {
    driver.execute(-985703113, """
    |UPDATE ongoingWorkout
    |SET currentIntervalPosition = ?
    |WHERE isFinished IS 0
    """.trimMargin(), 1) {
      // The Duration is stored as whatever Long the adapter encodes, and get decodes it back with
      // the same adapter.
      bindLong(0, ongoingWorkoutAdapter.currentIntervalPositionAdapter.encode(currentIntervalPosition))
    }
    notifyQueries(-985703113) { emit ->
      emit("ongoingWorkout")
    }
  }

  public fun setTotalElapsedDuration(totalElapsedDuration: Duration): Unit {
    driver.execute(551705788, """
    |UPDATE ongoingWorkout
    |SET totalElapsedDuration = ?
    |WHERE isFinished IS 0
    """.trimMargin(), 1) {
      bindLong(0, ongoingWorkoutAdapter.totalElapsedDurationAdapter.encode(totalElapsedDuration))
    }
    notifyQueries(551705788) { emit ->
      emit("ongoingWorkout")
    }
  }
}
