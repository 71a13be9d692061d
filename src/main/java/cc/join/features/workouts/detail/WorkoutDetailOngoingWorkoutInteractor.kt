/*
 * Answers whether an ongoing workout is stored and discards it, using SQLDelight query objects
 * wrapped in Deferred. The check reads only the ongoing workout table, while discarding clears
 * that table and then the device, sample and lap tables.
 */
package cc.join.features.workouts.detail

import cc.join.devices.DevicesQueries
import cc.join.laps.LapsQueries
import cc.join.ongoingWorkout.OngoingWorkoutQueries
import cc.join.samples.SamplesQueries
import cc.join.sqldelight.Deferred
import cc.join.sqldelight.JoinDatabase
import cc.join.sqldelight.devicesQueries
import cc.join.sqldelight.lapsQueries
import cc.join.sqldelight.ongoingWorkoutQueries
import cc.join.sqldelight.samplesQueries

class WorkoutDetailOngoingWorkoutInteractor(
    private val ongoingWorkoutQueries: Deferred<OngoingWorkoutQueries>,
    private val devicesQueries: Deferred<DevicesQueries>,
    private val samplesQueries: Deferred<SamplesQueries>,
    private val lapsQueries: Deferred<LapsQueries>,
) : OngoingWorkoutInteractor {

    /**
     * Derives all four query sources from one database handle.
     */
    constructor(
        database: Deferred<JoinDatabase>,
    ) : this(
        ongoingWorkoutQueries = database.ongoingWorkoutQueries(),
        devicesQueries = database.devicesQueries(),
        samplesQueries = database.samplesQueries(),
        lapsQueries = database.lapsQueries(),
    )

    override suspend fun isThereAnOngoingWorkout(): Boolean {
        val ongoingWorkout = ongoingWorkoutQueries.executeInDefault { query ->
            query.get()
        }
        // executeAsOneOrNull throws on more than one row, so at most one ongoing workout row is
        // expected.
        return ongoingWorkout.executeAsOneOrNull() != null
    }

    override suspend fun discardOngoingWorkout() {
        // These are four separate clears run in order, not one transaction; if one throws, the
        // later tables stay as they were.
        ongoingWorkoutQueries.executeInDefault { it.clear() }
        devicesQueries.executeInDefault { it.clear() }
        samplesQueries.executeInDefault { it.clear() }
        lapsQueries.executeInDefault { it.clear() }
    }
}
