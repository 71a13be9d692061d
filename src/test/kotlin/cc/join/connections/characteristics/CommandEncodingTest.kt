/*
 * Checks the byte encodings of trainer control commands for the FE-C write characteristic and the
 * Wahoo trainer write characteristic. Also checks the cadence CadenceHelper derives from crank
 * counters. Expected arrays use the bytes helper declared in MeasurementParsingTest.kt, which
 * shares this package.
 */
package cc.join.connections.characteristics

import cc.join.Cadence
import cc.join.connections.characteristics.fec.FitnessEquipmentControlWriteCharacteristic
import cc.join.connections.characteristics.wahoo.WahooTrainerWriteCharacteristic
import cc.join.connections.peripherals.CadenceHelper
import cc.join.toPower
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class CommandEncodingTest {
    /**
     * 250 W at 0.25 W per unit is 1000, sent little-endian as E8 03. A 5 % grade is (5 + 200) /
     * 0.01 = 20500, sent as 14 50, and rolling resistance 0.004 / 5e-5 is 80, or 0x50. The last
     * byte of each message is the xor checksum named in the test.
     */
    @Test
    fun `fe-c target power and track resistance pages are ANT acknowledged messages with xor checksum`() {
        // page 49: target power in 0.25 W
        assertArrayEquals(
            bytes(0xA4, 0x09, 0x4F, 0x05, 0x31, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xE8, 0x03, 0xC2),
            FitnessEquipmentControlWriteCharacteristic.encodePower(250.toPower()),
        )
        // page 51: grade in 0.01 % offset by 200 %, rolling resistance in 5e-5
        assertArrayEquals(
            bytes(0xA4, 0x09, 0x4F, 0x05, 0x33, 0xFF, 0xFF, 0xFF, 0xFF, 0x14, 0x50, 0x50, 0xC0),
            FitnessEquipmentControlWriteCharacteristic.encodeSimulation(gradePercent = 5.0, rollingResistance = 0.004),
        )
    }

    @Test
    fun `wahoo trainer commands round and clamp to 16 bits`() {
        // 250.6 W rounds to 251 (0xFB), and -5 W clamps to 0.
        assertArrayEquals(bytes(0x42, 0xFB, 0x00), WahooTrainerWriteCharacteristic.buildErgModeCommand(250.6.toPower()))
        assertArrayEquals(bytes(0x42, 0x00, 0x00), WahooTrainerWriteCharacteristic.buildErgModeCommand((-5).toPower()))
        // 75.0, 0.004 and 0.6 become 7500, 40 and 600, each written little-endian after the first
        // byte.
        assertArrayEquals(
            bytes(0x43, 0x4C, 0x1D, 0x28, 0x00, 0x58, 0x02),
            WahooTrainerWriteCharacteristic.buildSimModeCommand(75.0, 0.004, 0.6),
        )
        // A grade of 0.0 encodes as 0x7FFF, and -2.0 clamps to 0.
        assertArrayEquals(bytes(0x46, 0xFF, 0x7F), WahooTrainerWriteCharacteristic.buildSimGradeCommand(0.0))
        assertArrayEquals(bytes(0x46, 0x00, 0x00), WahooTrainerWriteCharacteristic.buildSimGradeCommand(-2.0))
    }

    @Test
    fun `cadence from crank counters survives both counters rolling over`() {
        val cadences = mutableListOf<Cadence>()
        val helper = CadenceHelper { cadences += it }
        // The first update only sets the baseline and emits nothing. In the next one, revolutions
        // wrap from 65535 to 1, which is 2 revolutions, and time wraps from 64512 to 0, which is
        // 1024 ticks of 1/1024 s. That gives 2 revolutions per second, or 120 rpm.
        helper.update(65535u, 64512u)
        // two revolutions in 1024/1024 s
        helper.update(1u, 0u)
        // a repeated event time is no new crank event
        helper.update(1u, 0u)
        // Going from 1 to 3 revolutions over 1024 ticks is again 120 rpm; the repeated reading
        // before it added nothing, so only two values are emitted.
        helper.update(3u, 1024u)
        assertEquals(listOf(120.0, 120.0), cadences.map { it.rpm })
    }
}
