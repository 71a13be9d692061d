/*
 * Writes, clears and reads the samples table through an SqlDriver, using Samples.Adapter to turn
 * typed values into column values and back. Both insert and clear notify listeners registered on
 * the samples table, so a Query returned by getSamples or selectSamples can learn that its result
 * is stale. Reads come back sorted by offset.
 */
package cc.join.samples

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver
import cc.join.Cadence
import cc.join.HeartRate
import cc.join.Power
import kotlin.time.Duration

public class SamplesQueries(
  driver: SqlDriver,
  private val samplesAdapter: Samples.Adapter,
) : TransacterImpl(driver) {
  public fun insert(
    offset: Duration,
    workoutOffset: Duration,
    cadence: Cadence?,
    power: Power?,
    heartRate: HeartRate?,
  ) {
    driver.execute(-1459259535, """
    |INSERT INTO samples(
    |    offset,
    |    workoutOffset,
    |    cadence,
    |    power,
    |    heartRate
    |) VALUES (?,?,?,?,?)
    """.trimMargin(), 5) {
      bindLong(0, samplesAdapter.offsetAdapter.encode(offset))
      bindLong(1, samplesAdapter.workoutOffsetAdapter.encode(workoutOffset))
      // A null reading skips the adapter and binds SQL null.
      bindDouble(2, cadence?.let { samplesAdapter.cadenceAdapter.encode(it) })
      bindDouble(3, power?.let { samplesAdapter.powerAdapter.encode(it) })
      bindLong(4, heartRate?.let { samplesAdapter.heartRateAdapter.encode(it) })
    }
    // Reached only after execute returns; if the insert throws, no listener is notified.
    notifyQueries(-1459259535, { emit -> emit("samples") })
  }

  public fun clear() {
    driver.execute(2107982109, """DELETE FROM samples""", 0)
    notifyQueries(2107982109, { emit -> emit("samples") })
  }

  public fun getSamples(): Query<Samples> = selectSamples { offset, workoutOffset, cadence,
      power, heartRate ->
    Samples(
      offset,
      workoutOffset,
      cadence,
      power,
      heartRate
    )
  }

  /**
   * The mapper gets decoded values in column order; the two offset columns are read with !!, so a
   * null there throws, while null readings map to null.
   */
  public fun <T : Any> selectSamples(mapper: (
    offset: Duration,
    workoutOffset: Duration,
    cadence: Cadence?,
    power: Power?,
    heartRate: HeartRate?,
  ) -> T): Query<T> = Query(1007366915, arrayOf("samples"), driver, "Samples.sq",
      "getSamples", """
  |SELECT
  |    offset,
  |    workoutOffset,
  |    cadence,
  |    power,
  |    heartRate
  |FROM samples ORDER BY offset ASC
  """.trimMargin()) { cursor ->
    mapper(
      samplesAdapter.offsetAdapter.decode(cursor.getLong(0)!!),
      samplesAdapter.workoutOffsetAdapter.decode(cursor.getLong(1)!!),
      cursor.getDouble(2)?.let { samplesAdapter.cadenceAdapter.decode(it) },
      cursor.getDouble(3)?.let { samplesAdapter.powerAdapter.decode(it) },
      cursor.getLong(4)?.let { samplesAdapter.heartRateAdapter.decode(it) }
    )
  }
}
