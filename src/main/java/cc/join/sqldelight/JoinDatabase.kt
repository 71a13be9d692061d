/*
 * Declares the database entry point: one Transacter that exposes the samples, laps,
 * ongoing-workout and devices query groups. The companion builds the schema and the instance
 * through the schema and newInstance extensions on the class reference, and create needs a driver
 * plus one adapter for each of the four tables.
 */
package cc.join.sqldelight

import app.cash.sqldelight.Transacter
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
import cc.join.sqldelight.sqldelight.newInstance
import cc.join.sqldelight.sqldelight.schema

public interface JoinDatabase : Transacter {
  public val samplesQueries: SamplesQueries
  public val lapsQueries: LapsQueries
  public val ongoingWorkoutQueries: OngoingWorkoutQueries
  public val devicesQueries: DevicesQueries

  public companion object {

    public fun createSchema(): SqlSchema<QueryResult.Value<Unit>> {
      return JoinDatabase::class.schema
    }

    public fun create(
      driver: SqlDriver,
      devicesAdapter: Devices.Adapter,
      lapsAdapter: Laps.Adapter,
      ongoingWorkoutAdapter: OngoingWorkout.Adapter,
      samplesAdapter: Samples.Adapter
    ): JoinDatabase {
      // Adapters are passed by position in devices, laps, ongoing-workout, samples order, so
      // reordering these arguments would give an adapter to the wrong table.
      return JoinDatabase::class.newInstance(
          driver,
          devicesAdapter,
          lapsAdapter,
          ongoingWorkoutAdapter,
          samplesAdapter
      )
    }

  }

}
