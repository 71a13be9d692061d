/*
 * Shared shape of an intensity readout: a zone, composable current and target labels, and a
 * non-composable progress fraction.
 */
package cc.join.workoutplayer.compose.session.maindataview

import androidx.compose.runtime.Composable
import cc.join.WorkoutZone

sealed class TargetIntensity {
    abstract val workoutZone: WorkoutZone

    @Composable
    abstract fun currentIntensity(): String

    abstract fun progressInRange(): Float

    @Composable
    abstract fun targetIntensity(): String
}
