/*
 * Reports speed against a target range, showing the current and target speeds as pace per 500 m
 * through SpeedFormatter, or "-" when there is no reading.
 */
package cc.join.workoutplayer.compose.session.maindataview

import androidx.compose.runtime.Composable
import cc.join.Speed
import cc.join.WorkoutZone
import cc.join.ui.formatting.SpeedFormatter
import kotlin.ranges.ClosedRange

data class SpeedIntensity(
    private val currentSpeed: Speed?,
    private val targetSpeed: ClosedRange<Speed>,
    override val workoutZone: WorkoutZone
) : TargetIntensity() {
    @Composable
    override fun currentIntensity(): String = if (currentSpeed != null) {
        SpeedFormatter.formatPacePer500m(currentSpeed)
    } else {
        "-"
    }

    override fun progressInRange(): Float {
        if (currentSpeed == null) return 0f

        // The width is floored at 0.01 m/s so that equal bounds never divide by zero.
        val range = (targetSpeed.endInclusive - targetSpeed.start).metersPerSecond.coerceAtLeast(0.01)

        // Progress is the offset from the range start divided by the width, read back in m/s; e.g.
        // 3..4 m/s at 3.5 gives 0.5, and speeds outside the range go below 0 or above 1.
        return (currentSpeed - targetSpeed.start).div(range).metersPerSecond.toFloat()
    }

    @Composable
    override fun targetIntensity(): String {
        val start = targetSpeed.start
        val end = targetSpeed.endInclusive

        return SpeedFormatter.formatPacePer500m((start + end).div(2))
    }
}
