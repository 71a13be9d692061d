/*
 * Reports and discards the in-progress workout kept in the local database. Each query group is
 * held as a Deferred and run through executeInDefault. The secondary constructor builds all four
 * groups from one database handle. A workout counts as ongoing when its table yields a row, and
 * discarding empties that table along with devices, samples and laps.
 */
package cc.join.join_cycling.classes.sections.smartTraining.overview

import cc.join.devices.DevicesQueries
import cc.join.features.smarttraining.overview.OngoingWorkoutInteractor
import cc.join.laps.LapsQueries
import cc.join.ongoingWorkout.OngoingWorkoutQueries
import cc.join.samples.SamplesQueries
import cc.join.sqldelight.Deferred
import cc.join.sqldelight.JoinDatabase
import cc.join.sqldelight.devicesQueries
import cc.join.sqldelight.lapsQueries
import cc.join.sqldelight.ongoingWorkoutQueries
import cc.join.sqldelight.samplesQueries

class SmartTrainingOngoingWorkoutInteractor(
    private val ongoingWorkoutQueries: Deferred<OngoingWorkoutQueries>,
    private val devicesQueries: Deferred<DevicesQueries>,
    private val samplesQueries: Deferred<SamplesQueries>,
    private val lapsQueries: Deferred<LapsQueries>,
) : OngoingWorkoutInteractor {
    constructor(database: Deferred<JoinDatabase>) : this(
        ongoingWorkoutQueries = database.ongoingWorkoutQueries(),
        devicesQueries = database.devicesQueries(),
        samplesQueries = database.samplesQueries(),
        lapsQueries = database.lapsQueries(),
    )

    override suspend fun isThereAnOngoingWorkout(): Boolean {
        val query = ongoingWorkoutQueries.executeInDefault { it.get() }
        // No row means no ongoing workout; any stored row counts as one.
        return query.executeAsOneOrNull() != null
    }

    override suspend fun discardOngoingWorkout() {
        // The tables are cleared one after another, so if one clear throws, the tables after it
        // keep their data.
        ongoingWorkoutQueries.executeInDefault { it.clear() }
        devicesQueries.executeInDefault { it.clear() }
        samplesQueries.executeInDefault { it.clear() }
        lapsQueries.executeInDefault { it.clear() }
    }
}
