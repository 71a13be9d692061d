/*
 * Provides the concrete database. It builds one query object per table on a single shared driver,
 * using the column adapters passed in, and it defines the schema that creates or upgrades the four
 * tables. The schema is at version 5. create() builds the final table layout directly. migrate()
 * instead replays the numbered upgrade steps that lie between the old and new versions, and it
 * pauses after given versions to run the callbacks the caller supplies.
 */
package cc.join.sqldelight.sqldelight

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import cc.join.devices.Devices
import cc.join.devices.DevicesQueries
import cc.join.laps.Laps
import cc.join.laps.LapsQueries
import cc.join.ongoingWorkout.OngoingWorkout
import cc.join.ongoingWorkout.OngoingWorkoutQueries
import cc.join.samples.Samples
import cc.join.samples.SamplesQueries
import cc.join.sqldelight.JoinDatabase

@Suppress(
  "UNCHECKED_CAST",
  "REDUNDANT_ELSE",
  "NAME_SHADOWING",
  "FunctionName",
  "LocalVariableName",
  "PropertyName",
  "LocalVariableName",
  "LocalVariableName",
)
/**
 * Transactions come from TransacterImpl on the same driver as the query objects, so queries run
 * inside a transaction use that one connection.
 */
internal class JoinDatabaseImpl(
  driver: SqlDriver,
  devicesAdapter: Devices.Adapter,
  lapsAdapter: Laps.Adapter,
  ongoingWorkoutAdapter: OngoingWorkout.Adapter,
  samplesAdapter: Samples.Adapter,
) : TransacterImpl(driver), JoinDatabase {
  /**
   * Each query object gets its own table's adapter, and all four are built once when the database
   * is constructed.
   */
  override val devicesQueries: DevicesQueries = DevicesQueries(driver, devicesAdapter)

  override val lapsQueries: LapsQueries = LapsQueries(driver, lapsAdapter)

  override val ongoingWorkoutQueries: OngoingWorkoutQueries = OngoingWorkoutQueries(driver, ongoingWorkoutAdapter)

  override val samplesQueries: SamplesQueries = SamplesQueries(driver, samplesAdapter)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // This number must go up whenever a new upgrade block is added to migrateInternal, or existing
    // databases will never reach that block.
    override val version: Long
      get() = 5

    // A fresh install gets the version 5 layout directly, including ongoingWorkout with
    // isFinished, so no migration steps run.
    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      driver.execute(null,
          """
          |CREATE TABLE devices(
          |    id TEXT PRIMARY KEY NOT NULL,
          |    name TEXT NOT NULL,
          |    deviceType TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null,
          """
          |CREATE TABLE laps(
          |    offset INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null,
          """
          |CREATE TABLE ongoingWorkout(
          |    workoutId INTEGER NOT NULL,
          |    isFinished INTEGER DEFAULT 0 NOT NULL,
          |    startInstant INTEGER NOT NULL,
          |    startLocalDateTime TEXT NOT NULL,
          |    currentIntervalIndex INTEGER NOT NULL,
          |    currentIntervalPosition INTEGER NOT NULL,
          |    totalElapsedDuration INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null,
          """
          |CREATE TABLE samples(
          |    offset INTEGER NOT NULL,
          |    workoutOffset INTEGER NOT NULL,
          |    cadence REAL,
          |    power REAL,
          |    heartRate INTEGER
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    // A block runs when the range crosses its version. For example, old 2 and new 5 skips laps (2
    // <= 1 fails), creates devices, creates the version 4 ongoingWorkout, and then drops and
    // recreates it.
    private fun migrateInternal(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
    ): QueryResult.Value<Unit> {
      if (oldVersion <= 1 && newVersion > 1) {
        driver.execute(null,
            """
            |CREATE TABLE laps(
            |    offset INTEGER NOT NULL
            |)
            """.trimMargin(), 0)
      }
      if (oldVersion <= 2 && newVersion > 2) {
        driver.execute(null,
            """
            |CREATE TABLE devices(
            |    id TEXT PRIMARY KEY NOT NULL,
            |    name TEXT NOT NULL,
            |    deviceType TEXT NOT NULL
            |)
            """.trimMargin(), 0)
      }
      if (oldVersion <= 3 && newVersion > 3) {
        driver.execute(null,
            """
            |CREATE TABLE ongoingWorkout(
            |    workoutId INTEGER NOT NULL,
            |    stagedActivityId INTEGER,
            |    startInstant INTEGER NOT NULL,
            |    startLocalDateTime TEXT NOT NULL,
            |    currentIntervalIndex INTEGER NOT NULL,
            |    currentIntervalPosition INTEGER NOT NULL,
            |    totalElapsedDuration INTEGER NOT NULL
            |)
            """.trimMargin(), 0)
      }
      // Dropping the table discards every row saved under version 4. The new layout replaces
      // stagedActivityId with isFinished.
      if (oldVersion <= 4 && newVersion > 4) {
        driver.execute(null,
            """
            |DROP TABLE ongoingWorkout
            """.trimMargin(), 0)
        driver.execute(null,
            """
            |CREATE TABLE ongoingWorkout(
            |    workoutId INTEGER NOT NULL,
            |    isFinished INTEGER DEFAULT 0 NOT NULL,
            |    startInstant INTEGER NOT NULL,
            |    startLocalDateTime TEXT NOT NULL,
            |    currentIntervalIndex INTEGER NOT NULL,
            |    currentIntervalPosition INTEGER NOT NULL,
            |    totalElapsedDuration INTEGER NOT NULL
            |)
            """.trimMargin(), 0)
      }
      return QueryResult.Unit
    }

    // For example, with old 1, new 5 and a callback after version 3, migrateInternal(1, 4) runs
    // the first three blocks. The callback then runs, currentVersion becomes 4, and
    // migrateInternal(4, 5) runs the last block.
    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> {
      var currentVersion = oldVersion

      // Migrate step by step up to each callback's version, running the callback in between
      val applicable = callbacks.filter { it.afterVersion in oldVersion until newVersion }
      for (callback in applicable.sortedBy { it.afterVersion }) {
        migrateInternal(driver, currentVersion, callback.afterVersion + 1)
        callback.block(driver)
        currentVersion = callback.afterVersion + 1
      }

      // This covers the steps after the last callback, or every step when no callback applies.
      if (currentVersion < newVersion) {
        migrateInternal(driver, currentVersion, newVersion)
      }
      return QueryResult.Unit
    }
  }
}
