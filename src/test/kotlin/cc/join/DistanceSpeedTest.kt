/*
 * Checks the Distance and Speed extension units: metric and imperial conversions, the inverse
 * relations between distance, speed and duration, Speed arithmetic, and what happens when a
 * divisor is close to zero.
 */
package cc.join

import kotlin.time.Duration
import kotlin.time.Duration.Companion.microseconds
import kotlin.time.Duration.Companion.seconds
import org.junit.Assert.assertEquals
import org.junit.Test

class DistanceSpeedTest {
    @Test
    fun conversionsTruncateOrRoundAsDocumented() {
        // 1999 mm gives 1 m and 199 cm, so the whole-unit getters truncate rather than round.
        val d = 1999.millimeters
        assertEquals(1L, d.meters)
        assertEquals(199L, d.centimeters)
        // 1000 mm is 39 whole inches, which splits into 3 ft 3 in.
        assertEquals(39L, 1000.millimeters.inches)
        assertEquals(3L to 3L, 1000.millimeters.splitFeetInches { f, i -> f to i })
        assertEquals(1.0, 1.miles.miles, 0.001)
        assertEquals(2.5, 2.5.kilometers.kilometers, 1e-9)
        // One foot is 30.48 cm, which reads back truncated to 30.
        assertEquals(30L, 1.feet.centimeters)
        assertEquals(3L, (1.meters + 2.meters).meters)
    }

    @Test
    fun durationAndSpeedAreInverse() {
        assertEquals(4.seconds, 10.meters.durationAt(2.5.fromMetersPerSecond()))
        assertEquals(2.5, 10.meters.speedOver(4.seconds).metersPerSecond, 1e-9)
        assertEquals(300L, 5.fromMetersPerSecond().distanceOver(60.seconds).meters)
        assertEquals(10.0, 36.fromKilometersPerHour().metersPerSecond, 1e-9)
    }

    @Test
    fun nearZeroDivisorsGiveZero() {
        // Both 0.005 m/s and 500 µs count as near zero, so the division yields zero instead of a
        // huge result.
        assertEquals(Duration.ZERO, 10.meters.durationAt(0.005.fromMetersPerSecond()))
        assertEquals(0.0, 10.meters.speedOver(500.microseconds).metersPerSecond, 0.0)
    }

    @Test
    fun speedArithmetic() {
        assertEquals(Speed(1.5), (Speed(4.0) - Speed(1.0)) / 2)
        assertEquals(Speed(6.0), (Speed(1.0) + Speed(2.0)) * 2.0)
    }

    /**
     * Dividing a Speed by the Int 0 throws IllegalStateException, unlike the near-zero Speed and
     * Duration divisors above.
     */
    @Test(expected = IllegalStateException::class)
    fun speedDividedByZeroThrows() {
        Speed(1.0) / 0
    }
}
