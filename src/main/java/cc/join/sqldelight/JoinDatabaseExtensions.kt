/*
 * Narrows a deferred database to one query group through map, so the database is still built only
 * when the result is first executed, and in the same coroutine context.
 */
package cc.join.sqldelight

import cc.join.devices.DevicesQueries
import cc.join.laps.LapsQueries
import cc.join.ongoingWorkout.OngoingWorkoutQueries
import cc.join.samples.SamplesQueries

public fun Deferred<JoinDatabase>.devicesQueries(): Deferred<DevicesQueries> {
  return map { it.devicesQueries }
}

public fun Deferred<JoinDatabase>.lapsQueries(): Deferred<LapsQueries> {
  return map { it.lapsQueries }
}

public fun Deferred<JoinDatabase>.ongoingWorkoutQueries(): Deferred<OngoingWorkoutQueries> {
  return map { it.ongoingWorkoutQueries }
}

public fun Deferred<JoinDatabase>.samplesQueries(): Deferred<SamplesQueries> {
  return map { it.samplesQueries }
}
