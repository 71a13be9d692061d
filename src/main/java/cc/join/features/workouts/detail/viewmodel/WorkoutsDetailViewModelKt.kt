/*
 * Derives which export destinations and export modes a detail Status offers. Failed, Loading and
 * NoSubscription give empty lists, and a Success picks its lists by the workout's sport type. Each
 * `when` is an expression over a sealed class or an enum, so adding a Status subclass or a
 * SportType constant will not compile until it is handled here. JvmName sets the Java-facing class
 * name for these top-level functions.
 */
@file:JvmName("WorkoutsDetailViewModelKt")

package cc.join.features.workouts.detail.viewmodel

import cc.join.SportType
import cc.join.features.workouts.detail.WorkoutExportMode
import cc.join.features.workouts.detail.WorkoutExportOption
import cc.join.features.workouts.detail.viewmodel.WorkoutsDetailViewModel.Status

/**
 * Only Success can offer options; every other state yields an empty list.
 */
fun Status.exportOptionsForStatus(): List<WorkoutExportOption> {
    return when (this) {
        is Status.Failed,
        is Status.Loading,
        is Status.NoSubscription -> emptyList()

        is Status.Success -> exportOptionsForSuccess(this)
    }
}

private fun exportOptionsForSuccess(success: Status.Success): List<WorkoutExportOption> {
    return when (success.details.sportType) {
        // entries returns every WorkoutExportOption in declaration order, so cycling offers any
        // constant added later too.
        SportType.CYCLING -> WorkoutExportOption.entries
        // Unlike rowing, running omits OTHER; the two lists also differ in order, with GARMIN
        // first here and WAHOO first for rowing.
        SportType.RUNNING -> listOf(
            WorkoutExportOption.GARMIN,
            WorkoutExportOption.WAHOO,
            WorkoutExportOption.TRAINING_PEAKS,
            WorkoutExportOption.FIT_FILE,
        )

        // Swimming and strength give an empty list, the same result as a non-Success status.
        SportType.SWIMMING -> emptyList()
        SportType.STRENGTH -> emptyList()
        SportType.ROWING -> listOf(
            WorkoutExportOption.WAHOO,
            WorkoutExportOption.GARMIN,
            WorkoutExportOption.TRAINING_PEAKS,
            WorkoutExportOption.FIT_FILE,
            WorkoutExportOption.OTHER,
        )
    }
}

fun Status.exportModesForStatus(): List<WorkoutExportMode> {
    return when (this) {
        is Status.Failed,
        is Status.Loading,
        is Status.NoSubscription -> emptyList()

        is Status.Success -> exportModesForSuccess(this)
    }
}

private fun exportModesForSuccess(success: Status.Success): List<WorkoutExportMode> {
    return when (success.details.sportType) {
        // For example, a cycling Success gives [POWER, HEART_RATE], running gives [PACE,
        // HEART_RATE], and rowing gives all three modes.
        SportType.CYCLING -> listOf(WorkoutExportMode.POWER, WorkoutExportMode.HEART_RATE)
        SportType.RUNNING -> listOf(WorkoutExportMode.PACE, WorkoutExportMode.HEART_RATE)
        SportType.SWIMMING -> emptyList()
        SportType.STRENGTH -> emptyList()
        SportType.ROWING -> listOf(
            WorkoutExportMode.PACE,
            WorkoutExportMode.HEART_RATE,
            WorkoutExportMode.POWER
        )
    }
}
