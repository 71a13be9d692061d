/*
 * Builds outgoing messages, each made of the fixed four-byte prefix, a data block that starts with
 * a type byte (0x31 for power, 0x33 for simulation), and a trailing XOR checksum over the prefix
 * and data.
 */
package cc.join.connections.characteristics.fec

import cc.join.Power
import cc.join.connections.characteristics.gattspecification.Format
import cc.join.connections.characteristics.gattspecification.toByteArray

internal object FitnessEquipmentControlWriteCharacteristic {
    // Message header
    private val prefix = byteArrayOf(
        0xA4.toByte(),
        0x09.toByte(),
        0x4F.toByte(),
        0x05.toByte(),
    )

    // XOR over all bytes
    private fun ByteArray.checksum(): Byte {
        // reduce needs a non-empty array; both callers pass at least the prefix.
        return reduce { acc, byte -> (acc.toInt() xor byte.toInt()).toByte() }
    }

    internal fun encodePower(power: Power): ByteArray {
        // Power is sent as whole watts times four in a signed 16-bit value, so 250 W becomes 1000.
        val watts = (power.wholeWatts * 4).toByteArray(Format.SInt16)
        val data = byteArrayOf(
            0x31,
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
        ) + watts
        val bytes = prefix + data
        return bytes + bytes.checksum()
    }

    internal fun encodeSimulation(gradePercent: Double, rollingResistance: Double): ByteArray {
        // Grade is offset by 200 and scaled by 100, so 5% becomes 20500.
        val grade = ((gradePercent + 200) * 100).toInt().toByteArray(Format.SInt16)
        // The rolling resistance byte is the value times 20000 with only its low 8 bits kept, so
        // 0.004 becomes 80.
        val data = byteArrayOf(
            0x33,
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
            0xFF.toByte(),
        ) + grade +
        (rollingResistance * 20_000).toInt().toByte()
        val bytes = prefix + data
        return bytes + bytes.checksum()
    }
}
