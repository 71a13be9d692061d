/*
 * Turns an ApiWorkout from the backend into a WorkoutDetails model for the workout detail screen.
 * workoutDetailsFor copies the plain fields directly and maps the nested blocks and intervals
 * through toBlocks and toIntervals. Every sport- or unit-dependent text is wrapped in a lambda
 * that calls stringResource and reads UnitSystemRepository.userUnitSystem, so that text is
 * resolved only when the UI invokes it during composition, using the unit system current at that
 * moment. The private ApiTargetRange extensions format heart-rate, power and speed targets as
 * integer ranges or paces, and "-" stands in for a missing target.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cc.join.SportType
import cc.join.WorkoutInterval
import cc.join.backend.services.WorkoutsService.ApiWorkout
import cc.join.features.base.UnitSystem
import cc.join.features.base.UnitSystemRepository
import cc.join.features.workouts.R
import cc.join.fromMetersPerSecond
import cc.join.ui.formatting.DistanceFormatter
import cc.join.ui.formatting.SpeedFormatter
import kotlin.time.Duration.Companion.seconds

object WorkoutDetailsFactory {
    @Composable
    private fun ApiWorkout.ApiTargetRange.asIntegerDescription(): String {
        // Both bounds are truncated with toInt, so low 142.8 and high 156.2 give "142 - 156"; a
        // null high is replaced by the R.string.f text rather than dropped.
        return "${low.toInt()} - ${high?.toInt() ?: stringResource(id = R.string.f)}"
    }

    @Composable
    private fun ApiWorkout.ApiTargetRange.asRowingPaceDescription(): String {
        // With no high bound the result is only the R.string.f text, not a pace.
        if (high == null) {
            return stringResource(id = R.string.f)
        }

        // The pace is built from target, not from low or high, converted with fromMetersPerSecond
        // and shown per 500 m.
        return SpeedFormatter.formatPacePer500m(target.fromMetersPerSecond())
    }

    private fun ApiWorkout.ApiTargetRange.rangeText(): String {
        // This non-composable variant, used for RPE, puts no spaces around the dash and has no
        // placeholder: low 6.0 and high 8.0 give "6-8", and a null high gives just "6".
        val low = this.low.toInt()
        val high = this.high?.toInt()

        return if (high == null) "$low" else "$low-$high"
    }

    @Composable
    private fun ApiWorkout.ApiTargetRange.asRunningPaceDescription(): String {
        // The formatter is chosen once from the current unit system, so both bounds use the same
        // distance unit.
        val formatter = if (UnitSystemRepository.userUnitSystem == UnitSystem.IMPERIAL) {
            SpeedFormatter::formatPacePerMile
        } else {
            SpeedFormatter::formatPacePerKm
        }
        val lowPace = formatter(low.fromMetersPerSecond())
        // When high is null the formatter is skipped and maybeHighPace stays null.
        val maybeHighPace = high?.fromMetersPerSecond()?.let(formatter)

        // The pace from high is written first and the pace from low second; a missing high shows
        // the R.string.f text in its place.
        return maybeHighPace.let { highPace ->
            "${highPace ?: stringResource(id = R.string.f)} - $lowPace"
        }
    }

    private fun ApiWorkout.Block.Interval.hasWalkTag() = tags.contains(WorkoutInterval.Tag.WALK)

    /**
     * Keeps the API block order and repetition count; every interval in a block is formatted for
     * the workout's sport type.
     */
    private fun List<ApiWorkout.Block>.toBlocks(sportType: SportType) = map { block ->
        WorkoutDetails.Block(block.numRepetitions, block.intervals.toIntervals(sportType))
    }

    /**
     * Only rpeDescription, zone and duration are computed here; every other field is a lambda
     * whose text is built when the screen calls it, and a missing heart-rate, power or speed
     * target yields "-".
     */
    private fun List<ApiWorkout.Block.Interval>.toIntervals(sportType: SportType) = map { interval ->
        WorkoutDetails.Block.Interval(
            rpeDescription = interval.targetRpe.rangeText(),
            zone = interval.zone,
            duration = interval.durationSeconds.seconds,
            absoluteHeartRateTargetDescription = {
                interval.targetHeartRate?.absolute?.asIntegerDescription() ?: "-"
            },
            relativeHeartRateTargetDescription = {
                interval.targetHeartRate?.relative?.asIntegerDescription()?.let { "$it%" } ?: "-"
            },
            absoluteTargetDescription = {
                when (sportType) {
                    // Cycling reads the power target, while rowing and running read the speed
                    // target.
                    SportType.CYCLING -> {
                        interval.targetPower?.absolute?.asIntegerDescription() ?: "-"
                    }

                    SportType.ROWING -> {
                        interval.targetSpeed?.absolute?.asRowingPaceDescription() ?: "-"
                    }

                    // A walk-tagged running interval shows the R.string.x0 text instead of a pace,
                    // in both the absolute and the relative description.
                    SportType.RUNNING -> {
                        if (interval.hasWalkTag()) {
                            stringResource(id = R.string.x0)
                        } else {
                            interval.targetSpeed?.absolute?.asRunningPaceDescription() ?: "-"
                        }
                    }

                    // Strength and swimming intervals get empty text in every target field.
                    SportType.STRENGTH,
                    SportType.SWIMMING -> {
                        ""
                    }
                }
            },
            relativeTargetDescription = {
                when (sportType) {
                    // Relative targets append "%" to the integer range, so low 88.0 and high 94.0
                    // give "88 - 94%".
                    SportType.CYCLING -> {
                        interval.targetPower?.relative?.asIntegerDescription()?.let { "$it%" } ?: "-"
                    }

                    SportType.ROWING -> {
                        interval.targetSpeed?.relative?.asIntegerDescription()?.let { "$it%" } ?: "-"
                    }

                    SportType.RUNNING -> {
                        if (interval.hasWalkTag()) {
                            stringResource(id = R.string.x0)
                        } else {
                            interval.targetSpeed?.relative?.asIntegerDescription()?.let { "$it%" } ?: "-"
                        }
                    }

                    SportType.STRENGTH,
                    SportType.SWIMMING -> {
                        ""
                    }
                }
            },
            targetLabel = {
                when (sportType) {
                    // The label resource depends only on the sport, not on the unit system.
                    SportType.CYCLING -> {
                        stringResource(id = R.string.u0)
                    }

                    SportType.ROWING -> {
                        stringResource(id = R.string.v0)
                    }

                    SportType.RUNNING -> {
                        stringResource(id = R.string.t0)
                    }

                    SportType.STRENGTH,
                    SportType.SWIMMING -> {
                        ""
                    }
                }
            },
            targetDescriptionPostfix = {
                when (sportType) {
                    // The postfix follows the target text, so it stays empty wherever that text
                    // has no unit, as for power, walks, strength and swimming.
                    SportType.CYCLING -> {
                        ""
                    }

                    SportType.ROWING -> {
                        "/500m"
                    }

                    SportType.RUNNING -> {
                        if (interval.hasWalkTag()) {
                            ""
                        } else {
                            // Uses the same R.string.G and R.string.F resources as
                            // estimatedDistanceUnit, chosen by the same unit-system check.
                            if (UnitSystemRepository.userUnitSystem == UnitSystem.IMPERIAL) {
                                "/${stringResource(id = R.string.G)}"
                            } else {
                                "/${stringResource(id = R.string.F)}"
                            }
                        }
                    }

                    SportType.STRENGTH,
                    SportType.SWIMMING -> {
                        ""
                    }
                }
            },
        )
    }

    /**
     * This function itself is not composable; the lambdas it stores call stringResource and must
     * therefore be invoked during composition.
     */
    fun workoutDetailsFor(workout: ApiWorkout) = WorkoutDetails(
        title = workout.name,
        sportType = workout.sportType,
        duration = workout.durationSeconds.seconds,
        intensity = workout.intensity,
        stress = workout.stress,
        imageUrl = workout.imageUrl,
        description = workout.description,
        userFTPValue = {
            when (workout.sportType) {
                SportType.CYCLING -> {
                    // Cycling shows the whole-watt power, or "-" when the workout has no power
                    // value.
                    workout.power?.wholeWatts?.toString() ?: "-"
                }

                SportType.ROWING -> {
                    // Rowing formats workout.speed directly as a pace per 500 m.
                    workout.speed?.let(SpeedFormatter::formatPacePer500m) ?: "-"
                }

                // Running follows the user's unit system: pace per mile for IMPERIAL, per
                // kilometre for any other system.
                SportType.RUNNING -> {
                    workout.speed?.let { speed ->
                        if (UnitSystemRepository.userUnitSystem == UnitSystem.IMPERIAL) {
                            SpeedFormatter.formatPacePerMile(speed)
                        } else {
                            SpeedFormatter.formatPacePerKm(speed)
                        }
                    } ?: "-"
                }

                SportType.STRENGTH,
                SportType.SWIMMING -> ""
            }
        },
        userFTPUnit = {
            when (workout.sportType) {
                // Unit resources pair with the values above: R.string.N for cycling, R.string.M
                // for rowing, and R.string.L or R.string.K for running depending on the unit
                // system.
                SportType.CYCLING -> {
                    stringResource(id = R.string.N)
                }

                SportType.ROWING -> {
                    stringResource(id = R.string.M)
                }

                SportType.RUNNING -> {
                    if (UnitSystemRepository.userUnitSystem == UnitSystem.IMPERIAL) {
                        stringResource(id = R.string.L)
                    } else {
                        stringResource(id = R.string.K)
                    }
                }

                SportType.STRENGTH,
                SportType.SWIMMING -> ""
            }
        },
        userThresholdHR = workout.heartRate,
        blocks = workout.blocks.toBlocks(workout.sportType),
        userFTPWatts = workout.power,
        estimatedDistance = {
            workout.estimatedDistance?.let { distance ->
                if (UnitSystemRepository.userUnitSystem == UnitSystem.IMPERIAL) {
                    // IMPERIAL uses formatMiles, and every other unit system uses
                    // formatKilometers.
                    DistanceFormatter.formatMiles(distance)
                } else {
                    // A null estimatedDistance yields "-" whatever the unit system.
                    DistanceFormatter.formatKilometers(distance)
                }
            } ?: "-"
        },
        estimatedDistanceUnit = {
            if (UnitSystemRepository.userUnitSystem == UnitSystem.IMPERIAL) {
                // Only the unit label is produced here; the number comes from estimatedDistance,
                // which checks the unit system in the same way.
                stringResource(id = R.string.G)
            } else {
                stringResource(id = R.string.F)
            }
        },
    )
}
