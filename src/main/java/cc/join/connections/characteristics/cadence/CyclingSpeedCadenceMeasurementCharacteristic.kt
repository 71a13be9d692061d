/*
 * Parses a cycling speed and cadence measurement byte array and keeps only the crank revolution
 * count and the last crank event time. The private fields list fixes the order in which fields sit
 * in the array. Each field object reports its format and whether the flag requirement makes it
 * present. parseMeasurement asks readFieldValue for each crank field, which finds the field's
 * offset by summing the formats of the present fields listed before it, then reads it with
 * readValueAsUInt.
 */
package cc.join.connections.characteristics.cadence

import cc.join.connections.characteristics.gattspecification.BitRequirement
import cc.join.connections.characteristics.gattspecification.Field
import cc.join.connections.characteristics.gattspecification.Format
import cc.join.connections.characteristics.gattspecification.readValueAsUInt

internal object CyclingSpeedCadenceMeasurementCharacteristic {
    /**
     * Either value is null when its field is absent from the array.
     */
    internal data class Measurement(
        val cumulativeCrankRevolutions: UShort?,
        val lastCrankEventTime: UShort?,
    )

    /**
     * Returns null when the field is absent or its name is not in the fields list; absent fields
     * add nothing to later offsets, so a missing wheel block moves the crank fields forward to sit
     * right after the flags.
     */
    private fun readFieldValue(bytes: ByteArray, field: Field): UInt? {
        // Sums the sizes of all present fields that precede the given one
        fun fieldOffsetBytes(bytes: ByteArray, field: Field): Int? {
            var acc = 0
            for (f in fields) {
                // Fields are matched by name, so each name in the list has to be unique.
                if (f.name == field.name)
                    return acc
                if (f.appliesTo(bytes))
                    acc += f.format.value
            }
            return null
        }

        if (field.appliesTo(bytes)) {
            return bytes.readValueAsUInt(
                format = field.format,
                offset = fieldOffsetBytes(bytes, field) ?: return null
            )
        }

        return null
    }

    internal fun parseMeasurement(bytes: ByteArray): Measurement {
        // toUShort keeps only the low 16 bits of each read value.
        return Measurement(
            cumulativeCrankRevolutions = readFieldValue(bytes, CumulativeCrankRevolutions)?.toUShort(),
            lastCrankEventTime = readFieldValue(bytes, LastCrankEventTime)?.toUShort(),
        )
    }

    /**
     * This order is the layout order; reordering it changes every offset that readFieldValue
     * computes.
     */
    private val fields = listOf(
        CyclingSpeedCadenceFlags,
        CumulativeWheelRevolutions,
        LastWheelEventTime,
        CumulativeCrankRevolutions,
        LastCrankEventTime,
    )

    /**
     * Mandatory
     */
    private object CyclingSpeedCadenceFlags : Field {
        override val name: String = "CyclingSpeedCadenceFlags"
        override val format: Format = Format.UInt8
        override fun appliesTo(bytes: ByteArray): Boolean = true
    }

    /**
     * Optional
     */
    private object CumulativeWheelRevolutions : Field {
        override val name: String = "CumulativeWheelRevolutions"
        override val format: Format = Format.UInt32
        /**
         * Both wheel fields share the bit 0 requirement and both crank fields share bit 1, so each
         * pair is present or absent together.
         */
        private val bitRequirement = BitRequirement(0, isSet = true)
        override fun appliesTo(bytes: ByteArray): Boolean = bitRequirement.isSatisfiedBy(bytes)
    }

    /**
     * Optional
     */
    private object LastWheelEventTime : Field {
        override val name: String = "LastWheelEventTime"
        override val format: Format = Format.UInt16
        private val bitRequirement = BitRequirement(0, isSet = true)
        override fun appliesTo(bytes: ByteArray): Boolean = bitRequirement.isSatisfiedBy(bytes)
    }

    /**
     * Optional
     */
    private object CumulativeCrankRevolutions : Field {
        override val name: String = "CumulativeCrankRevolutions"
        override val format: Format = Format.UInt16
        private val bitRequirement = BitRequirement(1, isSet = true)
        override fun appliesTo(bytes: ByteArray): Boolean = bitRequirement.isSatisfiedBy(bytes)
    }

    /**
     * Optional
     */
    private object LastCrankEventTime : Field {
        override val name: String = "LastCrankEventTime"
        override val format: Format = Format.UInt16
        private val bitRequirement = BitRequirement(1, isSet = true)
        override fun appliesTo(bytes: ByteArray): Boolean = bitRequirement.isSatisfiedBy(bytes)
    }
}
