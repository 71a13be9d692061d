/*
 * Picks a threshold speed from optional 5 km and 10 km race times. With one time it converts that
 * time alone. With both it converts each and keeps the clearly faster speed, or otherwise the one
 * whose time is nearer 30 minutes.
 */
package cc.join.features.running.pacecalculator

import cc.join.Speed
import cc.join.kilometers
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

internal object PaceCalculator {

    /**
     * Returns null only when both durations are null.
     */
    fun calculatePace(
        duration5km: Duration?,
        duration10km: Duration?,
    ): Speed? = when {
        duration5km != null && duration10km == null -> ThresholdPaceCalculator.speedFor(
            distance = 5.kilometers,
            duration = duration5km,
        )

        duration5km == null && duration10km != null -> ThresholdPaceCalculator.speedFor(
            distance = 10.kilometers,
            duration = duration10km,
        )

        duration5km != null && duration10km != null -> pickFasterSpeed(
            duration5km,
            duration10km,
        )

        else -> null
    }

    private fun pickFasterSpeed(t5km: Duration, t10km: Duration): Speed {
        val v5 = ThresholdPaceCalculator.speedFor(distance = 5.kilometers, duration = t5km)

        val v10 = ThresholdPaceCalculator.speedFor(distance = 10.kilometers, duration = t10km)

        // For example, 5 km in 20 minutes and 10 km in 42 minutes, with speeds within 10% of each
        // other, are 10 and 12 minutes from 30, so v5 wins. Equal gaps pick v10 because of the >=.
        return when {
            // A speed more than 10% above the other wins. If v5 is 10 and v10 is 11.5, then 11.5 >
            // 11, so v10 is returned.
            v10 > v5 * 1.1 -> v10
            v5 > v10 * 1.1 -> v5
            // Otherwise use the result whose duration is closer to 30 minutes.
            (t5km - 30.minutes).absoluteValue >= (t10km - 30.minutes).absoluteValue -> v10
            else -> v5
        }
    }
}
