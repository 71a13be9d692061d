/*
 * Decodes a cycling power measurement payload into instantaneous power and crank revolution data.
 * The payload is an ordered list of fields. Each field has a byte width from Format and a presence
 * test on one bit of the 16-bit flags at the start. readField finds a field's offset by adding the
 * widths of the present fields before it, then checks bounds and reads the value little-endian.
 * parse reads only three fields, but the other fields are needed so that later offsets come out
 * right.
 */
package cc.join.connections.characteristics.power

import cc.join.Power
import cc.join.connections.characteristics.gattspecification.BitRequirement
import cc.join.connections.characteristics.gattspecification.Field
import cc.join.connections.characteristics.gattspecification.Format
import cc.join.connections.characteristics.gattspecification.readValueAsUInt
import cc.join.toPower

object CyclingPowerMeasurementCharacteristic {
    /**
     * Each value is null when its flag bit is clear or when the payload ends before the value's
     * last byte.
     */
    data class Measurement (
        val instantaneousPower: Power?,
        val cumulativeCrankRevolutions: UShort?,
        val lastCrankEventTime: UShort?
    )
    /**
     * Entries follow payload order. Moving, removing or resizing an entry shifts the offset of
     * every later field. Flag-format entries add zero bytes.
     */
    private val fields : List<Field> = listOf(
        CyclingPowerMeasurementFlags,
        InstantaneousPower,
        PedalPowerBalance,
        PedalPowerBalanceReference,
        AccumulatedTorque,
        AccumulatedTorqueSource,
        CumulativeWheelRevolutions,
        LastWheelEventTime,
        CumulativeCrankRevolutions,
        LastCrankEventTime,
        MaximumForceMagnitude,
        MinimumForceMagnitude,
        MaximumTorqueMagnitude,
        MinimumTorqueMagnitude,
        MaximumExtremeAngle,
        MinimumExtremeAngle,
        TopDeadSpotAngle,
        BottomDeadSpotAngle,
        AccumulatedEnergy,
        OffsetCompensationIndicator
       )

    /**
     * Uses the same offset scan as the heart rate parser. Example with flags [0x21, 0x00] (bits 0
     * and 5): the scan adds Flags 2, InstantaneousPower 2 and PedalPowerBalance 1, so
     * CumulativeCrankRevolutions starts at 5 and LastCrankEventTime at 7, and at least 9 bytes are
     * needed.
     */
    private fun readField(bytes: ByteArray, field: Field): UInt? {
        if(!field.appliesTo(bytes)) return null

        // A field starts after all present fields that precede it in the list
        var startByteIndex = 0
        for (i in 0..fields.size) {
            val f = fields[i]
            // The scan stops at the first entry with an equal name, so every name in this list has
            // to be distinct for offsets to be right.
            if (f.name == field.name) {
                // Checks bounds before the read, because readValueAsUInt does no bounds check.
                if (startByteIndex + field.format.value > bytes.size) return null
                return bytes.readValueAsUInt(field.format, startByteIndex)
            }
            if (f.appliesTo(bytes)) {
                startByteIndex += f.format.value
            }
        }
        return null
    }
    /**
     * Reads each field on its own, so the list is scanned from the start for each of the three
     * values.
     */
    fun parse(bytes: ByteArray): Measurement {
        // InstantaneousPower is read as UInt16 and then reinterpreted as signed by toShort: bytes
        // [0xF6, 0xFF] give 65526, then -10, then -10.0 before toPower. The crank values keep
        // their unsigned 16-bit range.
        return Measurement(
            instantaneousPower = this.readField(bytes, InstantaneousPower)?.toShort()?.toDouble()?.toPower(),
            cumulativeCrankRevolutions = this.readField(bytes, CumulativeCrankRevolutions)?.toUShort(),
            lastCrankEventTime = this.readField(bytes, LastCrankEventTime)?.toUShort()
        )


    }
    /**
     * Occupies offsets 0 and 1. BitRequirement indexes the whole payload, so the bits 0 to 15
     * tested below all fall in these two bytes.
     */
    private object CyclingPowerMeasurementFlags : Field {
        override val name = "CyclingPowerMeasurementFlags"
        override val format = Format.UInt16

        override fun appliesTo(bytes: ByteArray): Boolean {
            return true
        }
    }

    /**
     * Always present, so it always occupies offsets 2 and 3.
     */
    private object InstantaneousPower : Field {
        override val name = "InstantaneousPower"
        override val format = Format.UInt16

        override fun appliesTo(bytes: ByteArray): Boolean {
            return true
        }
    }

    /**
     * When bit 0 is set, one byte is added after the power value.
     */
    private object PedalPowerBalance : Field {
        override val name = "PedalPowerBalance"
        override val format = Format.UInt8
        private val requirement = BitRequirement(0, true)
        override fun appliesTo(bytes: ByteArray): Boolean {
            return requirement.isSatisfiedBy(bytes)
        }
    }

    private object PedalPowerBalanceReference : Field {
        override val name = "PedalPowerBalanceReference"
        /**
         * Flag format has zero width, so bit 1 never moves later offsets.
         */
        override val format = Format.Flag
        private val requirement = BitRequirement(1, true)
        override fun appliesTo(bytes: ByteArray): Boolean {
            return requirement.isSatisfiedBy(bytes)
        }
    }
    private object AccumulatedTorque : Field {
        override val name = "AccumulatedTorque"
        override val format = Format.UInt16
        private val requirement = BitRequirement(2, true)
        override fun appliesTo(bytes: ByteArray): Boolean {
            return requirement.isSatisfiedBy(bytes)
        }
    }

    private object AccumulatedTorqueSource : Field {
        override val name = "AccumulatedTorqueSource"
        override val format = Format.Flag
        private val requirement = BitRequirement(3, true)
        override fun appliesTo(bytes: ByteArray): Boolean {
            return requirement.isSatisfiedBy(bytes)
        }
    }

    private object CumulativeWheelRevolutions : Field {
        override val name = "CumulativeWheelRevolutions"
        /**
         * Takes four bytes, plus the two bytes of LastWheelEventTime, which uses the same bit 4.
         * Setting bit 4 therefore moves the crank fields six bytes later.
         */
        override val format = Format.UInt32
        private val requirement = BitRequirement(4, true)
        override fun appliesTo(bytes: ByteArray): Boolean {
            return requirement.isSatisfiedBy(bytes)
        }
    }

    private object LastWheelEventTime : Field {
        override val name = "LastWheelEventTime"
        override val format = Format.UInt16
        private val requirement = BitRequirement(4, true)
        override fun appliesTo(bytes: ByteArray): Boolean {
            return requirement.isSatisfiedBy(bytes)
        }
    }

    private object CumulativeCrankRevolutions : Field {
        override val name = "CumulativeCrankRevolutions"
        override val format = Format.UInt16
        private val requirement = BitRequirement(5, true)
        override fun appliesTo(bytes: ByteArray): Boolean {
            return requirement.isSatisfiedBy(bytes)
        }
    }

    private object LastCrankEventTime : Field {
        override val name = "LastCrankEventTime"
        override val format = Format.UInt16
        /**
         * Uses the same bit 5 as CumulativeCrankRevolutions, so both fields are present or both
         * are absent.
         */
        private val requirement = BitRequirement(5, true)
        override fun appliesTo(bytes: ByteArray): Boolean {
            return requirement.isSatisfiedBy(bytes)
        }
    }

    /**
     * Bits 6, 7 and 8 each enable a maximum/minimum pair of two-byte values, so each of these bits
     * adds four bytes.
     */
    private object MaximumForceMagnitude : Field {
        override val name = "MaximumForceMagnitude"
        override val format = Format.UInt16
        private val requirement = BitRequirement(6, true)
        override fun appliesTo(bytes: ByteArray): Boolean {
            return requirement.isSatisfiedBy(bytes)
        }
    }


    private object MinimumForceMagnitude : Field {
        override val name = "MinimumForceMagnitude"
        override val format = Format.UInt16
        private val requirement = BitRequirement(6, true)
        override fun appliesTo(bytes: ByteArray): Boolean {
            return requirement.isSatisfiedBy(bytes)
        }
    }


    private object MaximumTorqueMagnitude : Field {
        override val name = "MaximumTorqueMagnitudes"
        override val format = Format.UInt16
        private val requirement = BitRequirement(7, true)
        override fun appliesTo(bytes: ByteArray): Boolean {
            return requirement.isSatisfiedBy(bytes)
        }
    }


    private object MinimumTorqueMagnitude : Field {
        override val name = "MinimumTorqueMagnitudes"
        override val format = Format.UInt16
        private val requirement = BitRequirement(7, true)
        override fun appliesTo(bytes: ByteArray): Boolean {
            return requirement.isSatisfiedBy(bytes)
        }
    }


    private object MaximumExtremeAngle : Field {
        override val name = "MaximumExtremeAngle"
        override val format = Format.UInt16
        /**
         * Bit 8 is the lowest bit of the payload's second byte.
         */
        private val requirement = BitRequirement(8, true)
        override fun appliesTo(bytes: ByteArray): Boolean {
            return requirement.isSatisfiedBy(bytes)
        }
    }


    private object MinimumExtremeAngle : Field {
        override val name = "MinimumExtremeAngle"
        override val format = Format.UInt16
        private val requirement = BitRequirement(8, true)
        override fun appliesTo(bytes: ByteArray): Boolean {
            return requirement.isSatisfiedBy(bytes)
        }
    }


    private object TopDeadSpotAngle : Field {
        override val name = "TopDeadSpotAngle"
        override val format = Format.UInt16
        private val requirement = BitRequirement(9, true)
        override fun appliesTo(bytes: ByteArray): Boolean {
            return requirement.isSatisfiedBy(bytes)
        }
    }

    private object BottomDeadSpotAngle : Field {
        override val name = "BottomDeadSpotAngle"
        override val format = Format.UInt16
        private val requirement = BitRequirement(10, true)
        override fun appliesTo(bytes: ByteArray): Boolean {
            return requirement.isSatisfiedBy(bytes)
        }
    }

    /**
     * Comes after every field that parse reads, so its width changes none of the parsed offsets.
     */
    private object AccumulatedEnergy : Field {
        override val name = "AccumulatedEnergy"
        override val format = Format.UInt16
        private val requirement = BitRequirement(11, true)
        override fun appliesTo(bytes: ByteArray): Boolean {
            return requirement.isSatisfiedBy(bytes)
        }
    }

    /**
     * Zero-width entry on bit 12; it changes no offset.
     */
    private object OffsetCompensationIndicator : Field {
        override val name = "OffsetCompensationIndicator"
        override val format = Format.Flag
        private val requirement = BitRequirement(12, true)
        override fun appliesTo(bytes: ByteArray): Boolean {
            return requirement.isSatisfiedBy(bytes)
        }
    }
}
