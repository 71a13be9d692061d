/*
 * Checks Weight conversions, which truncate to whole imperial units, and how an Rpe value maps to
 * a workout zone, including values outside 0..10.
 */
package cc.join

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class WeightRpeTest {
    @Test
    fun weightConversions() {
        val kilo = 1.kilograms
        // 1 kg is about 35.27 oz and 2.2 lb; both truncate, and 35 oz splits into 2 lb 3 oz.
        assertEquals(35L, kilo.ounces)
        assertEquals(2L, kilo.pounds)
        assertEquals(2L to 3L, kilo.withPoundsAndOunces { p, o -> p to o })
        // 1.5 lb reads back as 0.68 kg within 1e-9, not the unrounded 0.6804.
        assertEquals(0.68, 1.5.pounds.kilogramsExact, 1e-9)
        assertEquals(1.5.kilograms, 1.kilograms + 0.5.kilograms)
    }

    @Test
    fun rpeZonesByValue() {
        // Values -1 to 3 give Recovery, 4 to 6 Endurance, 7 and 8 Tempo, 9 Threshold and 10
        // Vo2Max, and 11 falls back to Recovery.
        val zones = (-1..11).map { Rpe(it).zone }
        val r = WorkoutZone.Recovery
        val e = WorkoutZone.Endurance
        val t = WorkoutZone.Tempo
        assertEquals(
            listOf(r, r, r, r, r, e, e, e, t, t, WorkoutZone.Threshold, WorkoutZone.Vo2Max, r),
            zones,
        )
        assertTrue(Rpe.none < Rpe(0))
    }
}
