/*
 * Checks how a workout overview prints its duration, and that equality and hash codes of the
 * workout types cover private constructor values too. Also checks MenstrualPeriod equality over
 * its two nullable dates. The two helpers build fixtures that differ only in the argument under
 * test.
 */
package cc.join

import java.time.LocalDate
import kotlin.time.Duration.Companion.minutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class WorkoutTest {
    /**
     * Only the seconds and the description vary; every other field is fixed, so any difference in
     * equality comes from those two.
     */
    private fun overview(seconds: Int, description: String = "d") = WorkoutOverview(
        WorkoutId(1), "n", description, "i", seconds, WorkoutIntensity.INTENSITY1,
        WorkoutStress.LEVEL1, null, SportType.CYCLING, null, null,
    )

    private fun interval(relativePower: String?) = WorkoutInterval(
        1.minutes, null, Power(200.0), null, relativePower, null, null,
        WorkoutZone.Tempo, null, ResistanceType.Erg,
    )

    @Test
    fun formatDurationShowsHoursAndMinutes() {
        // Zero seconds prints a dash, 59 s prints 0:00 because seconds are dropped, and 3725 s is
        // 1 h 2 min 5 s, shown as 1:02.
        assertEquals("-", overview(0).formatDuration())
        assertEquals("0:00", overview(59).formatDuration())
        assertEquals("1:02", overview(3725).formatDuration())
        // Hours are neither capped nor padded, so 36000 s prints 10:00.
        assertEquals("10:00", overview(36000).formatDuration())
    }

    @Test
    fun equalityIncludesPrivateFields() {
        assertEquals(overview(60).hashCode(), overview(60).hashCode())
        assertNotEquals(overview(60, "a"), overview(60, "b"))
        assertEquals(interval("x"), interval("x"))
        assertNotEquals(interval("x"), interval("y"))
        val block = WorkoutBlock(listOf(interval("x")), 2)
        // The same intervals with 2 and with 3 repetitions make unequal blocks.
        assertNotEquals(block, WorkoutBlock(listOf(interval("x")), 3))
    }

    @Test
    fun menstrualPeriodsCompareByBothDates() {
        val start = LocalDate.of(2024, 1, 1)
        assertEquals(MenstrualPeriod(null, null), MenstrualPeriod(null, null))
        assertEquals(MenstrualPeriod(start, null).hashCode(), MenstrualPeriod(start, null).hashCode())
        // A matching start date with a null end on one side and a set end on the other is unequal.
        assertNotEquals(MenstrualPeriod(start, null), MenstrualPeriod(start, start))
    }
}
