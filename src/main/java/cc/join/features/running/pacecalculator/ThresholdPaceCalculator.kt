package cc.join.features.running.pacecalculator

import cc.join.Distance
import cc.join.Speed
import cc.join.fromMetersPerSecond
import kotlin.math.pow
import kotlin.time.Duration

/**
 * 0.9433… is 1/1.06. For example, 10 km in 3600 s gives 0.5^0.943 × 10000 / 1800 ≈ 2.89 m/s.
 */
object ThresholdPaceCalculator {
    /**
     * Estimates the speed that can be held for 30 minutes from a result over [distance],
     * scaled with a fatigue exponent of 1.06.
     *
     * @param duration the time needed to cover [distance]
     */
    fun speedFor(distance: Distance, duration: Duration): Speed =
        ((1800.0 / duration.inWholeSeconds).pow(0.9433962264150942) * distance.meters / 30 / 60).fromMetersPerSecond()
}
