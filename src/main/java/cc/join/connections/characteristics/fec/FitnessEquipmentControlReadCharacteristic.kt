/*
 * Decodes a notification into a Measurement: null for an empty array or any first byte other than
 * 0xA4, a TrainerPage when the byte at index 4 is 0x19, and Other for any other value there.
 */
package cc.join.connections.characteristics.fec

import cc.join.Cadence
import cc.join.Power
import cc.join.toCadence
import cc.join.toPower

internal object FitnessEquipmentControlReadCharacteristic {
    internal sealed class Measurement {
        data object Other : Measurement()
        data class TrainerPage(
            val instantaneousPower: Power?,
            val instantaneousCadence: Cadence?,
        ) : Measurement()
    }

    internal fun parseMeasurement(bytes: ByteArray): Measurement? {
        val head = bytes.firstOrNull()
        if (head != 0xA4.toByte()) {
            return null
        }
        @Suppress("UNUSED_VARIABLE")
        val dataType = bytes[1]
        @Suppress("UNUSED_VARIABLE")
        val ant = bytes[2]

        @Suppress("UNUSED_VARIABLE")
        val broadcastId = bytes[3]
        return when (bytes[4]) {
            0x19.toByte() -> {
                // An all-ones cadence byte means no cadence value and becomes null.
                val instantaneousCadence = bytes[6].toUByte()
                val lsb = bytes[9].toUByte()
                val msbEnd = bytes[10].toUByte()
                // Power is 12 bits, with the low nibble of byte 10 placed above byte 9, so lsb
                // 0x2C with msb 0x01 gives 300; the all-ones value 0xFFF becomes null.
                val msb = msbEnd and 0x0F.toUByte()
                val instantaneousPower = if (lsb == 0xFF.toUByte() && msb == 0x0F.toUByte()) {
                    null
                } else {
                    (msb.toInt() shl 8) + lsb.toInt()
                }
                Measurement.TrainerPage(
                    instantaneousCadence = if (instantaneousCadence == 0xFF.toUByte()) {
                        null
                    } else {
                        instantaneousCadence.toInt().toCadence()
                    },
                    instantaneousPower = instantaneousPower?.toPower(),
                )
            }
            else -> Measurement.Other
        }
    }
}
