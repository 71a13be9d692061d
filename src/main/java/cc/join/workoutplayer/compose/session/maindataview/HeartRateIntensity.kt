/*
 * Reports heart rate against a target range for display: the current reading or "-", its position
 * within the range, and the range midpoint as the target.
 */
package cc.join.workoutplayer.compose.session.maindataview

import androidx.compose.runtime.Composable
import cc.join.HeartRate
import cc.join.WorkoutZone
import kotlin.ranges.ClosedRange

data class HeartRateIntensity(
    private val currentHeartRate: HeartRate?,
    private val targetHeartRateRange: ClosedRange<HeartRate>,
    override val workoutZone: WorkoutZone
) : TargetIntensity() {
    @Composable
    override fun currentIntensity(): String = currentHeartRate?.value?.toString() ?: "-"

    override fun progressInRange(): Float {
        if (currentHeartRate == null) return 0f

        // The width is floored at 1 so equal bounds never divide by zero; e.g. 140..160 at 165
        // gives 25/20 = 1.25, which is left unclamped.
        val range = (targetHeartRateRange.endInclusive.value - targetHeartRateRange.start.value).coerceAtLeast(1)

        return (currentHeartRate.value - targetHeartRateRange.start.value).toFloat() / range
    }

    @Composable
    override fun targetIntensity(): String {
        // Integer division truncates, so 141..160 shows 150.
        val midPoint = (targetHeartRateRange.start.value + targetHeartRateRange.endInclusive.value) / 2

        return "$midPoint"
    }
}
