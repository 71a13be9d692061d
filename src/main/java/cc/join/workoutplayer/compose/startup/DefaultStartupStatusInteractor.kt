/*
 * Loads what the workout startup screen needs. It reads the stored ongoing-workout row through
 * deferred database queries and fetches a workout from the backend. The backend's workout model is
 * converted into the app's Workout in layers: toWorkout maps each block, each block maps its
 * intervals, and each interval formats its heart-rate and power ranges as display text. Every
 * database read runs through executeInDefault before its result is taken with executeAsOne or
 * executeAsOneOrNull.
 */
package cc.join.workoutplayer.compose.startup

import cc.join.ResistanceType
import cc.join.Workout
import cc.join.WorkoutBlock
import cc.join.WorkoutId
import cc.join.WorkoutInterval
import cc.join.backend.ApiResponse
import cc.join.backend.services.WorkoutsService
import cc.join.ongoingWorkout.OngoingWorkoutQueries
import cc.join.sessionmanager.OngoingWorkout
import cc.join.sessionmanager.expandWorkout
import cc.join.sqldelight.Deferred
import cc.join.toCadence
import cc.join.toHeartRate
import cc.join.toPower
import cc.join.workoutplayer.R
import java.util.Locale
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class DefaultStartupStatusInteractor(
        override val workoutId: WorkoutId?,
        private val ongoingWorkoutQueries: Deferred<OngoingWorkoutQueries>,
        private val workoutsService: WorkoutsService,
        private val stringProvider: (Int) -> String
) : StartupStatusInteractor {

    // A missing upper bound is shown with a placeholder text instead of a number.
    private fun WorkoutsService.ApiWorkout.ApiTargetRange.formatTargetRange(): String {
        // Bounds are truncated, not rounded: low 95.6 and high 105.2 give "95 - 105". A null high
        // becomes an empty string through orEmpty, which ifEmpty then replaces.
        return low.toInt().toString() +
                        " - " +
                        high?.toInt()?.toString().orEmpty().ifEmpty { stringProvider(R.string.no_upper_limit) }
    }

    private fun List<WorkoutsService.ApiWorkout.Block>.toWorkoutBlocks(): List<WorkoutBlock> =
            map {
                // The repetition count is kept as a field, so intervals are converted only once
                // per block and are not duplicated here.
                WorkoutBlock(it.intervals.toWorkoutIntervals(), numRepetitions = it.numRepetitions)
            }

    private fun List<WorkoutsService.ApiWorkout.Block.Interval>.toWorkoutIntervals():
            List<WorkoutInterval> {
        return map {
            val duration = it.durationSeconds.toDuration(DurationUnit.SECONDS)
            // The numeric targets come only from the absolute range's target, so an interval with
            // only a relative target leaves them null.
            val hr = it.targetHeartRate?.absolute?.target?.toHeartRate()
            val power = it.targetPower?.absolute?.target?.toPower()
            // A relative range gets a "%" suffix, so 80 to 90 shows "80 - 90%". A missing target
            // or a missing relative part shows "-".
            val hrRelative =
                    it.targetHeartRate
                            ?.relative
                            ?.let { hrTargetRange -> hrTargetRange.formatTargetRange() + "%" }
                            ?: "-"
            val powerRelative =
                    it.targetPower
                            ?.relative
                            ?.let { powerTargetRange -> powerTargetRange.formatTargetRange() + "%" }
                            ?: "-"
            val hrAbsolute = it.targetHeartRate?.absolute?.formatTargetRange() ?: "-"
            val powerAbsolute = it.targetPower?.absolute?.formatTargetRange() ?: "-"
            val zone = it.zone
            val cadence = it.targetCadence?.target?.toCadence()
            // An interval with no resistance type is treated as Sim.
            val resistanceType = it.resistanceType ?: ResistanceType.Sim
            WorkoutInterval(
                    duration,
                    hr,
                    power,
                    hrRelative,
                    powerRelative,
                    hrAbsolute,
                    powerAbsolute,
                    zone,
                    cadence,
                    resistanceType
            )
        }
    }

    /**
     * The heart-rate and power summaries stay null when the API omits them, and the last argument
     * is always null here.
     */
    private fun WorkoutsService.ApiWorkout.toWorkout(): Workout =
            Workout(
                    id,
                    name,
                    categoryName,
                    description,
                    imageUrl,
                    durationSeconds,
                    intensity,
                    stress,
                    blocks.toWorkoutBlocks(),
                    heartRate?.value,
                    power?.wholeWatts,
                    null
            )

    /**
     * executeAsOne throws when no row is stored, and check throws if the stored row belongs to a
     * different workout. The stored interval index and position are paired with the expanded
     * interval list of the given workout.
     */
    override suspend fun getSessionOngoingWorkout(workout: Workout) =
            ongoingWorkoutQueries.executeInDefault { it.get() }.executeAsOne().let {
                check(it.workoutId == workout.id)
                OngoingWorkout(
                        it.totalElapsedDuration,
                        it.currentIntervalIndex.toInt(),
                        it.currentIntervalPosition,
                        workout.expandWorkout()
                )
            }

    /**
     * When no row is stored, the workout counts as not finished.
     */
    override suspend fun isOngoingWorkoutFinished() =
            ongoingWorkoutQueries.executeInDefault { it.isWorkoutFinished() }.executeAsOneOrNull()
                    ?: false

    /**
     * Returns null when no ongoing workout is stored.
     */
    override suspend fun ongoingWorkoutWorkoutId(): WorkoutId? =
            ongoingWorkoutQueries
                    .executeInDefault { it.get() }
                    .executeAsOneOrNull()
                    ?.workoutId

    /**
     * The workout is requested in the device's language code, such as "en".
     */
    override suspend fun retrieveWorkout(workoutId: WorkoutId): ApiResponse<Workout> =
            workoutsService
                    .fetchWorkout(workoutId, Locale.getDefault().language)
                    .map { it.toWorkout() }
}
