/*
 * Adds extension members on JoinDatabase's class reference that hand out the generated schema and
 * build the implementation. Callers can therefore reach both without touching the internal class
 * directly.
 */
package cc.join.sqldelight.sqldelight

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import cc.join.devices.Devices
import cc.join.laps.Laps
import cc.join.ongoingWorkout.OngoingWorkout
import cc.join.samples.Samples
import cc.join.sqldelight.JoinDatabase
import kotlin.reflect.KClass

internal val KClass<JoinDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = JoinDatabaseImpl.Schema

/**
 * The adapters are passed through in order, so each table's queries get the matching adapter.
 */
internal fun KClass<JoinDatabase>.newInstance(
  driver: SqlDriver,
  devicesAdapter: Devices.Adapter,
  lapsAdapter: Laps.Adapter,
  ongoingWorkoutAdapter: OngoingWorkout.Adapter,
  samplesAdapter: Samples.Adapter,
): JoinDatabase = JoinDatabaseImpl(driver, devicesAdapter, lapsAdapter, ongoingWorkoutAdapter,
    samplesAdapter)
