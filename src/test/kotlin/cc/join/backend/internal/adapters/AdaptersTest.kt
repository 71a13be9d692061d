/*
 * Checks the Moshi adapters for ids, units, dates and enums one value at a time, outside any
 * Retrofit service. One Moshi instance registers every adapter except HeightAdapter. HeightAdapter
 * gets its own instance because it reads the same Distance type in another unit. read parses a
 * JSON literal, and roundTrip parses then writes it again so the output can be compared with the
 * input.
 */
package cc.join.backend.internal.adapters

import cc.join.Distance
import cc.join.GoalCategory
import cc.join.HeartRate
import cc.join.Power
import cc.join.RecoveryScore
import cc.join.ResistanceType
import cc.join.Soreness
import cc.join.Speed
import cc.join.SportType
import cc.join.TrainingDetailId
import cc.join.Weight
import cc.join.WorkoutCategoryId
import cc.join.WorkoutId
import cc.join.WorkoutInterval
import cc.join.WorkoutIntensity
import cc.join.WorkoutZone
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.time.Instant
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class AdaptersTest {
    private val moshi = Moshi.Builder()
        .add(WorkoutIdAdapter).add(WorkoutCategoryIdAdapter).add(TrainingDetailIdAdapter)
        .add(GoalCategoryAdapter).add(RecoveryScoreAdapter).add(HeartRateAdapter).add(PowerAdapter)
        .add(DistanceAdapter).add(WeightAdapter).add(SpeedAdapter).add(LocalDateAdapter)
        .add(InstantAdapter).add(WorkoutZoneAdapter).add(WorkoutIntensityAdapter)
        .add(SportTypeAdapter).add(ResistanceTypeAdapter).add(SorenessAdapter)
        .add(WorkoutIntervalTagAdapter)
        .build()

    /**
     * The !! turns a JSON null into a NullPointerException, so each literal passed here must be a
     * non-null value.
     */
    private fun <T> read(type: Class<T>, json: String): T = moshi.adapter(type).fromJson(json)!!
    /**
     * Comparing this output with the input checks that the exact wire form survives, so a number
     * stays a number and a string stays a quoted string.
     */
    private fun <T> roundTrip(type: Class<T>, json: String) = moshi.adapter(type).toJson(read(type, json))

    @Test
    fun idsKeepTheirWireForm() {
        // WorkoutId travels as a bare JSON number.
        assertEquals(WorkoutId(7), read(WorkoutId::class.java, "7"))
        for ((type, json) in listOf(WorkoutId::class.java to "7", WorkoutCategoryId::class.java to "3",
            TrainingDetailId::class.java to "\"a-1\"", GoalCategory::class.java to "\"gravel\"",
            RecoveryScore::class.java to "80")) {
            assertEquals(json, roundTrip(type, json))
        }
    }

    @Test
    fun unitsTravelInTheirWireUnit() {
        // Distance is read in metres, Weight in kilograms and Power in watts.
        assertEquals(1200L, read(Distance::class.java, "1200").meters)
        assertEquals(72.5, read(Weight::class.java, "72.5").kilogramsExact, 0.0)
        assertEquals(250.0, read(Power::class.java, "250").watts, 0.0)
        for ((type, json) in listOf(HeartRate::class.java to "150", Power::class.java to "250",
            Distance::class.java to "1200", Weight::class.java to "72.5", Speed::class.java to "3.5")) {
            assertEquals(json, roundTrip(type, json))
        }
        // Height is centimetres read as a Double and written whole.
        assertEquals("180", Moshi.Builder().add(HeightAdapter).build().adapter(Distance::class.java)
            .let { it.toJson(it.fromJson("180.5")) })
    }

    @Test
    fun datesAreIsoAndInstantsDropFractions() {
        assertEquals(LocalDate.of(2024, 5, 1), read(LocalDate::class.java, "\"2024-05-01\""))
        // The .789 fraction is dropped rather than rounded up, and the instant prints in UTC ISO
        // form.
        assertEquals("\"2024-05-01T10:00:00Z\"",
            moshi.adapter(Instant::class.java).toJson(Instant.parse("2024-05-01T10:00:00.789Z")))
    }

    @Test
    fun enumsReadTheirLabelsAndUnknownValuesFallBackOrFail() {
        assertEquals(SportType.RUNNING, read(SportType::class.java, "\"running\""))
        assertEquals(WorkoutZone.Tempo, read(WorkoutZone::class.java, "3"))
        assertEquals("4", roundTrip(WorkoutIntensity::class.java, "4"))
        // Each type has its own fallback for an unknown label: sport falls back to CYCLING,
        // resistance to Erg, soreness to NONE and tag to UNKNOWN.
        assertEquals(SportType.CYCLING, read(SportType::class.java, "\"kayak\""))
        assertEquals(ResistanceType.Erg, read(ResistanceType::class.java, "\"free\""))
        assertEquals(Soreness.NONE, read(Soreness::class.java, "\"extreme\""))
        assertEquals(WorkoutInterval.Tag.UNKNOWN, read(WorkoutInterval.Tag::class.java, "\"swim\""))
        // A zone or intensity outside 1..5 is an error, wrapped by Moshi.
        assertThrows(JsonDataException::class.java) { read(WorkoutZone::class.java, "6") }
        assertThrows(JsonDataException::class.java) { read(WorkoutIntensity::class.java, "0") }
    }
}
