/*
 * Speed-based target intensity that formats the current and target speeds and places the current
 * speed within the target range.
 */
package cc.join.workoutplayer.compose.session

import androidx.compose.runtime.Composable
import cc.join.Speed
import cc.join.WorkoutZone
import cc.join.ui.formatting.SpeedFormatter
import kotlin.ranges.ClosedRange

data class SpeedIntensity(
    val currentSpeed: Speed?,
    val targetSpeed: ClosedRange<Speed>,
    val workoutZone: WorkoutZone
) : TargetIntensity() {
    @Composable
    override fun currentIntensity(): String = currentSpeed?.let { SpeedFormatter.format(it) } ?: "-"

    // Position of the current speed within the target range
    override val fraction: Float get() =
        if (currentSpeed == null) {
            // A missing speed counts as the bottom of the range.
            0f
        } else {
            // Subtracts the start and divides by the range width, so 10 within 8..12 gives 0.5;
            // nothing clamps the result outside 0..1.
            currentSpeed
                .minus(targetSpeed.start)
                .div(targetSpeed.endInclusive.minus(targetSpeed.start).toDouble())
                .toDouble()
                .toFloat()
        }

    override val zone: WorkoutZone get() = workoutZone

    /**
     * Shows the range midpoint, for example 10 for 8..12.
     */
    @Composable
    override fun targetIntensity(): String =
        SpeedFormatter.format(targetSpeed.start.plus(targetSpeed.endInclusive).div(2))
}
