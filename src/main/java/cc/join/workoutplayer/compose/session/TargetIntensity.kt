package cc.join.workoutplayer.compose.session

import androidx.compose.runtime.Composable
import cc.join.WorkoutZone

/** Target intensity with its zone, fraction and display texts. */
sealed class TargetIntensity {
    /**
     * The current and target texts are composable, so call them only during composition.
     */
    @Composable abstract fun currentIntensity(): String
    abstract val fraction: Float
    abstract val zone: WorkoutZone
    @Composable abstract fun targetIntensity(): String
}
