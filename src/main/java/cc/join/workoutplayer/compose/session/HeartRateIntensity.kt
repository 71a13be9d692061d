/*
 * Compares the current heart rate against a target range and gives display strings plus a fraction
 * for a progress indicator. A missing heart rate shows as "-" with fraction 0.
 */
package cc.join.workoutplayer.compose.session

import androidx.compose.runtime.Composable

import cc.join.HeartRate
import cc.join.WorkoutZone

import kotlin.ranges.ClosedRange

/**
 * @property currentHeartRate The current heart rate, or null if none is known
 */
data class HeartRateIntensity(
    private val currentHeartRate: HeartRate?,
    private val targetHeartRateRange: ClosedRange<HeartRate>,
    private val workoutZone: WorkoutZone
) : TargetIntensity() {
    @Composable
    override fun currentIntensity(): String {
        return currentHeartRate?.bpm?.toString() ?: "-"
    }

    override val fraction: Float
        get() {
            if (currentHeartRate == null) {
                return 0.0f
            }

            val range =
                targetHeartRateRange.endInclusive.bpm - targetHeartRateRange.start.bpm

            // Example: target 120–140 bpm and 130 bpm gives (130-120)/20 = 0.5. The result is not
            // clamped, so 150 bpm gives 1.5. A zero-width range divides by 1 instead of 0.
            val fractionalValue = (
                    currentHeartRate.bpm - targetHeartRateRange.start.bpm
                    ).toFloat() / range.coerceAtLeast(1)

            return fractionalValue
        }
    override val zone: WorkoutZone
        get() = workoutZone

    @Composable
    override fun targetIntensity(): String {
        // Integer midpoint that drops the remainder: 120 and 141 bpm give 130.
        return "${(targetHeartRateRange.start.bpm + targetHeartRateRange.endInclusive.bpm) / 2}"
    }
}
