/*
 * Reports power against a target range for display: the current whole watts or "-", its position
 * within the range, and the midpoint as the target.
 */
package cc.join.workoutplayer.compose.session.maindataview

import androidx.compose.runtime.Composable
import cc.join.Power
import cc.join.WorkoutZone
import kotlin.ranges.ClosedRange

data class PowerIntensity(
    private val currentPower: Power?,
    private val targetPowerRange: ClosedRange<Power>,
    override val workoutZone: WorkoutZone
) : TargetIntensity() {
    @Composable
    override fun currentIntensity(): String = currentPower?.watts?.toInt()?.toString() ?: "-"

    override fun progressInRange(): Float {
        if (currentPower == null) return 0f

        // The width is floored at 1 W so equal bounds never divide by zero; e.g. 190..210 at 220 W
        // gives 30/20 = 1.5, which is not clamped.
        val range = (targetPowerRange.endInclusive.watts - targetPowerRange.start.watts).coerceAtLeast(1.0)

        return ((currentPower.watts - targetPowerRange.start.watts) / range).toFloat()
    }

    @Composable
    override fun targetIntensity(): String {
        val midPoint = (targetPowerRange.start.watts + targetPowerRange.endInclusive.watts) / 2

        // toInt drops the fraction, so 190..211 shows 200.
        return "${midPoint.toInt()}"
    }
}
