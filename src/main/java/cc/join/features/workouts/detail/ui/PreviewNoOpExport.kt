/*
 * Export callback that matches the five-argument export signature of option, mode, sport type,
 * nullable power and nullable heart rate. Its invoke discards every argument and returns without
 * effect.
 */
package cc.join.features.workouts.detail.ui

import cc.join.HeartRate
import cc.join.Power
import cc.join.SportType
import cc.join.features.workouts.detail.WorkoutExportMode
import cc.join.features.workouts.detail.WorkoutExportOption

private class PreviewNoOpExport : (WorkoutExportOption, WorkoutExportMode, SportType, Power?, HeartRate?) -> Unit {
    override fun invoke(
        workoutExportOption: WorkoutExportOption,
        workoutExportMode: WorkoutExportMode,
        sportType: SportType,
        power: Power?,
        heartRate: HeartRate?,
    ) {
    }
}
