/*
 * Checks the parsers for heart rate, cycling power, speed and cadence, FTMS indoor bike data and
 * features, and the FE-C trainer page. Each parser is fed a hand-built little-endian byte array.
 * Most cases check that a flag bit both announces a field and shifts the offsets of every field
 * after it. The rest check that missing or sentinel data gives null instead of a value.
 */
package cc.join.connections.characteristics

import cc.join.Cadence
import cc.join.Power
import cc.join.connections.characteristics.cadence.CyclingSpeedCadenceMeasurementCharacteristic as Csc
import cc.join.connections.characteristics.fec.FitnessEquipmentControlReadCharacteristic as FecRead
import cc.join.connections.characteristics.ftms.FitnessMachineFeatureCharacteristic
import cc.join.connections.characteristics.ftms.IndoorBikeDataCharacteristic as IndoorBike
import cc.join.connections.characteristics.heartrate.HeartRateMeasurementCharacteristic as Hr
import cc.join.connections.characteristics.power.CyclingPowerFeatureCharacteristic as PowerFeature
import cc.join.connections.characteristics.power.CyclingPowerFeatureCharacteristic.Features.DistributedSystem
import cc.join.connections.characteristics.power.CyclingPowerMeasurementCharacteristic as PowerMeasurement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * Int arguments let tests write 0xFF without casts; toByte keeps the low eight bits, so values
 * above 127 become negative bytes. The helper is internal so other tests in the same module can
 * reuse it.
 */
internal fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

/** Byte layouts from the Bluetooth SIG GATT specifications and ANT+ FE-C data page 25. */
class MeasurementParsingTest {
    @Test
    fun `heart rate is 8 or 16 bits by flag bit 0, truncated is null`() {
        // Flag 0x00 means one value byte, and flag 0x01 means two little-endian bytes, so 2C 01 is
        // 300.
        assertEquals(72, Hr.parse(bytes(0x00, 72))?.value)
        assertEquals(300, Hr.parse(bytes(0x01, 0x2C, 0x01))?.value)
        // The 16-bit flag with only one value byte returns null.
        assertNull(Hr.parse(bytes(0x01, 0x2C)))
    }

    @Test
    fun `cycling power crank data shifts with the fields flagged before it`() {
        // Crank data is flagged by 0x20 but absent after the 250 W power field, so crank
        // revolutions are null.
        assertNull(PowerMeasurement.parse(bytes(0x20, 0x00, 0xFA, 0x00)).cumulativeCrankRevolutions)
        // pedal balance (1 byte)
        val balance = PowerMeasurement.parse(bytes(0x21, 0x00, 0xFA, 0x00, 0x32, 0x0A, 0x00, 0x00, 0x04))
        // With flag 0x21, the single pedal balance byte comes first, so crank revolutions 10 and
        // event time 1024 start one byte later.
        assertEquals(listOf(250.0, 10, 1024), balance.run { listOf(instantaneousPower?.watts, cumulativeCrankRevolutions?.toInt(), lastCrankEventTime?.toInt()) })
        // accumulated torque (2), wheel data (4 + 2)
        val wheel = PowerMeasurement.parse(bytes(0x34, 0x00, 0x2C, 0x01, 1, 0, 9, 9, 9, 9, 7, 7, 0x05, 0x00, 0x00, 0x08))
        // Flags 0x34 add 2 bytes of accumulated torque and 6 bytes of wheel data before the crank
        // fields, which then read 5 and 2048.
        assertEquals(listOf(300.0, 5, 2048), wheel.run { listOf(instantaneousPower?.watts, cumulativeCrankRevolutions?.toInt(), lastCrankEventTime?.toInt()) })
    }

    @Test
    fun `cycling power feature gives crank support (bit 3) and distributed system (bits 20-21)`() {
        // 0xF7 clears only bit 3, which turns cadence support off.
        assertEquals(listOf(true, false), listOf(0x08, 0xF7).map { PowerFeature.parse(bytes(it, 0, 0, 0)).supportsCadence })
        // Third-byte values 0x00, 0x10, 0x20 and 0x30 set bits 20 and 21 to 0 through 3, which map
        // to the DistributedSystem entries in declaration order.
        assertEquals(
            DistributedSystem.entries,
            listOf(0x00, 0x10, 0x20, 0x30).map { PowerFeature.parse(bytes(0, 0, it, 0)).distributedSystem },
        )
    }

    @Test
    fun `csc crank data follows wheel data only when flagged`() {
        // Flag 0x02 gives crank data only, 0x03 puts 6 wheel bytes before it, and 0x01 has no
        // crank fields, so both values are null.
        assertEquals(Csc.Measurement(10u, 1024u), Csc.parseMeasurement(bytes(0x02, 0x0A, 0x00, 0x00, 0x04)))
        assertEquals(Csc.Measurement(11u, 2048u), Csc.parseMeasurement(bytes(0x03, 1, 2, 3, 4, 5, 6, 0x0B, 0x00, 0x00, 0x08)))
        assertEquals(Csc.Measurement(null, null), Csc.parseMeasurement(bytes(0x01, 1, 2, 3, 4, 5, 6)))
    }

    @Test
    fun `indoor bike data has speed while bit 0 is clear, cadence in half rpm, distance in 3 bytes`() {
        // Flags 0x0044 set cadence (bit 2) and power (bit 6). With bit 0 clear, a 2-byte speed
        // comes first, then cadence 0xB5 = 181 half-rpm, which is 90.5 rpm, then 200 W.
        val withSpeed = IndoorBike.parseMeasurement(bytes(0x44, 0x00, 0x10, 0x27, 0xB5, 0x00, 0xC8, 0x00))
        assertEquals(listOf(200.0, 90.5), withSpeed.run { listOf(instantaneousPower?.watts, instantaneousCadence?.rpm) })
        // With bit 0 set, speed is absent, and cadence 180 half-rpm reads as 90 rpm.
        val noSpeed = IndoorBike.parseMeasurement(bytes(0x45, 0x00, 0xB4, 0x00, 0xC8, 0x00))
        assertEquals(listOf(200.0, 90.0), noSpeed.run { listOf(instantaneousPower?.watts, instantaneousCadence?.rpm) })
        // Flags 0x51 add a 3-byte distance (bit 4) before power of 300 W; the cadence bit is
        // clear, so cadence is null.
        val distance = IndoorBike.parseMeasurement(bytes(0x51, 0x00, 1, 2, 3, 0x2C, 0x01))
        assertEquals(listOf(300.0, null), distance.run { listOf(instantaneousPower?.watts, instantaneousCadence?.rpm) })
    }

    @Test
    fun `fitness machine features read both bit fields`() {
        // The first four bytes are machine features and the next four are target settings. In the
        // features, 0x02 and the 0x40 of byte two set cadence (bit 1) and power measurement (bit
        // 14). In the target settings, 0x08 and 0x20 set power target (bit 3) and simulation (bit
        // 13).
        val features = FitnessMachineFeatureCharacteristic.parseFeatures(bytes(0x02, 0x40, 0, 0, 0x08, 0x20, 0, 0))
        assertEquals(
            listOf(true, true, true, true, false, false),
            features.run {
                listOf(cadenceSupported, powerMeasurementSupported, powerTargetSettingSupported,
                    indoorBikeSimulationParametersSupported, resistanceTargetSettingSupported, resistanceLevelSupported)
            },
        )
    }

    @Test
    fun `fe-c trainer page gives cadence and 12-bit power, 0xFF and 0xFFF are unknown`() {
        // Page 0x19 holds cadence 90, and power is 0x2C plus the low nibble of 0x31, which gives
        // 0x12C = 300 W.
        val page = FecRead.parseMeasurement(bytes(0xA4, 0x09, 0x4E, 0x05, 0x19, 1, 90, 0, 0, 0x2C, 0x31, 0x20, 0))
        assertEquals(FecRead.Measurement.TrainerPage(Power(300.0), Cadence(90.0)), page)
        // Cadence 0xFF and power 0xFFF (0xFF plus the low nibble 0xF of 0x3F) mean unknown and
        // become null.
        val unknown = FecRead.parseMeasurement(bytes(0xA4, 0x09, 0x4E, 0x05, 0x19, 1, 0xFF, 0, 0, 0xFF, 0x3F, 0x20, 0))
        assertEquals(FecRead.Measurement.TrainerPage(null, null), unknown)
        // Any other page, here 0x10, parses as Other, and a two-byte buffer gives null.
        assertEquals(FecRead.Measurement.Other, FecRead.parseMeasurement(bytes(0xA4, 0x09, 0x4E, 0x05, 0x10, 0, 0, 0)))
        assertNull(FecRead.parseMeasurement(bytes(0x00, 0x09)))
    }
}
