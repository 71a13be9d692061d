/*
 * Shows power against a target wattage range, with display strings and a progress fraction. A
 * missing reading shows "-" and a fraction of 0.
 */
package cc.join.workoutplayer.compose.session

import androidx.compose.runtime.Composable

import cc.join.Power
import cc.join.WorkoutZone

import kotlin.ranges.ClosedRange

data class PowerIntensity(
    private val currentPower: Power?,
    private val targetPowerRange: ClosedRange<Power>,
    private val workoutZone: WorkoutZone
) : TargetIntensity() {
    @Composable
    override fun currentIntensity(): String {
        // The toInt call truncates the watts, so 199.9 W shows as "199".
        return currentPower?.watts?.toInt()?.toString() ?: "-"
    }

    override val fraction: Float
        get() {
            if (currentPower == null) {
                return 0.0f
            }

            val range =
                targetPowerRange.endInclusive.watts - targetPowerRange.start.watts

            // Example: target 200–250 W and 225 W gives 25/50 = 0.5. The result is not clamped,
            // and a range narrower than 1 W divides by 1.0.
            val fractionalValue = (
                    currentPower.watts - targetPowerRange.start.watts
                    ) / range.coerceAtLeast(1.0)

            return fractionalValue.toFloat()
        }
    override val zone: WorkoutZone
        get() = workoutZone

    @Composable
    override fun targetIntensity(): String {
        // The midpoint is truncated by toInt, so 200 and 251 W give 225.
        return "${((targetPowerRange.start.watts + targetPowerRange.endInclusive.watts) / 2).toInt()}"
    }
}
