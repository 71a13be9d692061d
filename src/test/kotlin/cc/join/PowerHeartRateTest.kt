/*
 * Checks the power, heart-rate and cadence value types: truncation to whole units, percentage
 * scaling, inclusive ranges and their printed form, and that heart rate clamps at zero while
 * cadence may go negative.
 */
package cc.join

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PowerHeartRateTest {
    @Test
    fun powerRules() {
        assertEquals(249, Power(249.9).wholeWatts)
        // Bias(110) scales by 110 %, so 200 W becomes 220 W.
        assertEquals(220.0, 200.toPower().scaleBy(Bias(110)).watts, 1e-9)
        assertEquals(Power(300.0), 200.toPower() * 1.5)
        // 2.8 W maps to exactly 1.0 m/s, and 0 W maps to 0 m/s.
        assertEquals(1.0, Power(2.8).speed.metersPerSecond, 1e-9)
        assertEquals(0.0, Power(0.0).speed.metersPerSecond, 0.0)
    }

    @Test
    fun powerRangeIsInclusiveAndPrintsWholeWatts() {
        val range = PowerRange(Power(200.7), Power(250.2))
        assertTrue(Power(250.2) in range)
        assertFalse(Power(250.3) in range)
        // The bounds print truncated, so 200.7 and 250.2 W show as 200..250w.
        assertEquals("200..250w", range.toString())
    }

    @Test
    fun heartRateClampsAtZeroAndTruncates() {
        assertEquals(72, 72.9.toHeartRate().value)
        // 10 minus 20 bpm would be -10 but clamps to 0.
        assertEquals(0, (10.toHeartRate() - 20.toHeartRate()).value)
        assertEquals(30, (10.toHeartRate() + 20.toHeartRate()).value)
    }

    @Test
    fun heartRateRangesAreInclusive() {
        // HeartRate.range holds 20 through 249 inclusive, and 19 and 250 fall outside it.
        assertTrue(20.toHeartRate() in HeartRate.range && 249.toHeartRate() in HeartRate.range)
        assertFalse(19.toHeartRate() in HeartRate.range || 250.toHeartRate() in HeartRate.range)
        val zone = HeartRateRange(60.toHeartRate(), 180.toHeartRate())
        assertTrue(180.toHeartRate() in zone)
        assertEquals("60..180bpm", zone.toString())
    }

    @Test
    fun cadenceIsNotClamped() {
        assertEquals(Cadence(-10.0), 90.toCadence() - 100.toCadence())
    }
}
