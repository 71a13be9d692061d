/*
 * Decodes a heart rate measurement payload into a HeartRate, or returns null when no value can be
 * read. Fields are listed in payload order. Bit 0 of the first byte selects a one-byte or a
 * two-byte rate, and exactly one of the two rate fields applies to any input. readHeartRate tries
 * the two-byte field first and falls back to the one-byte field.
 */
package cc.join.connections.characteristics.heartrate

import cc.join.HeartRate
import cc.join.connections.characteristics.gattspecification.BitRequirement
import cc.join.connections.characteristics.gattspecification.Field
import cc.join.connections.characteristics.gattspecification.Format
import cc.join.connections.characteristics.gattspecification.readValueAsUInt

object HeartRateMeasurementCharacteristic {
    private val fields : List<Field> = listOf(HeartRateFlagsField, HeartRateByteField, HeartRateShortField)

    private fun readHeartRate(bytes: ByteArray): Int? {
        val shortHeartRate = this.readField(bytes, HeartRateShortField)?.toInt()
        val byteHeartRate = this.readField(bytes, HeartRateByteField)?.toInt()

        return shortHeartRate ?: byteHeartRate
    }

    /**
     * Returns null when the field's bit test fails or the payload is too short. Both rate fields
     * are named "Heart Rate", so either lookup stops at the byte field's entry after adding the 1
     * byte of the flags, then reads its own width from offset 1: [0x01, 0x2C, 0x01] gives 300, and
     * [0x00, 0x48] gives 72.
     */
    private fun readField(bytes: ByteArray, field: Field): UInt? {
        if(!field.appliesTo(bytes)) return null

        // A field starts after all present fields that precede it in the list
        var startByteIndex = 0
        for (i in 0..fields.size) {
            val f = fields[i]
            if (f.name == field.name) {
                // An empty payload ends here with null, because the byte field applies (bit 0
                // reads as clear) and 1 + 1 > 0.
                if (startByteIndex + field.format.value > bytes.size) return null
                return bytes.readValueAsUInt(field.format, startByteIndex)
            }
            if (f.appliesTo(bytes)) {
                startByteIndex += f.format.value
            }
        }
        return null
    }

    fun parse(bytes: ByteArray): HeartRate? {
        readHeartRate(bytes)?.let {
            return HeartRate(it)
        }
        return null
    }

    
    private object HeartRateFlagsField : Field {
        override val name = "Flags"
        override val format = Format.UInt8

        override fun appliesTo(bytes: ByteArray): Boolean {
            return true
        }
    }

    private object HeartRateByteField : Field{
        override val name = "Heart Rate"
        override val format = Format.UInt8
        private val requirement = BitRequirement(0, false)
        override fun appliesTo(bytes: ByteArray): Boolean {
            return requirement.isSatisfiedBy(bytes)
        }
    }

    private object  HeartRateShortField : Field  {
        override val name = "Heart Rate"
        override val format = Format.UInt16
        private val requirement = BitRequirement(0, true)
        override fun appliesTo(bytes: ByteArray): Boolean {
            return requirement.isSatisfiedBy(bytes)
        }
    }
}
