/*
 * Wires a driver factory, the schema and the per-table adapters into a database that is built only
 * on first use, on the Default dispatcher.
 */
package cc.join.sqldelight

import app.cash.sqldelight.db.SqlDriver
import cc.join.sqldelight.devices.devicesAdapter
import cc.join.sqldelight.laps.lapsAdapter
import cc.join.sqldelight.ongoingworkout.ongoingWorkoutAdapter
import cc.join.sqldelight.samples.samplesAdapter

public object JoinDatabaseFactory {

  private fun SqlDriver.buildDatabase(): JoinDatabase {
    return JoinDatabase.create(
        driver = this,
        samplesAdapter = samplesAdapter(),
        lapsAdapter = lapsAdapter(),
        devicesAdapter = devicesAdapter(),
        ongoingWorkoutAdapter = ongoingWorkoutAdapter()
    )
  }

  public fun create(factory: SqlDriverFactory): Deferred<JoinDatabase> {
    // The driver is created only when the Deferred is first resolved, so calling create does no
    // database work itself.
    return createDefault {
      factory
          .createDriver(JoinDatabase.createSchema())
          .buildDatabase()
    }
  }

}
