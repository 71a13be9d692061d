/*
 * Decodes indoor bike data notifications into a Measurement that holds only instantaneous power
 * and cadence. Each possible field of the packet is a Field object that declares its format and a
 * flag condition for being present, and FIELDS lists these objects in order. parseMeasurement asks
 * readField for the two fields it wants. readField walks FIELDS and sums the sizes of the present
 * fields ahead of the target to find its offset, then reads the value with readValueAsUInt. A
 * field that is absent from the packet yields null.
 */
package cc.join.connections.characteristics.ftms

import cc.join.Cadence
import cc.join.Power
import cc.join.toCadence
import cc.join.toPower
import cc.join.connections.characteristics.gattspecification.BitRequirement
import cc.join.connections.characteristics.gattspecification.Field
import cc.join.connections.characteristics.gattspecification.Format
import cc.join.connections.characteristics.gattspecification.readValueAsUInt

object IndoorBikeDataCharacteristic {
    /**
     * Either value is null when its flag marks the field as absent from the packet.
     */
    data class Measurement(val instantaneousPower: Power?, val instantaneousCadence: Cadence?)

    fun parseMeasurement(bytes: ByteArray): Measurement {
        return Measurement(
            instantaneousPower = readField(bytes, InstantaneousPower)?.let { it.toShort().toDouble().toPower() },
            // Cadence is transmitted in units of 0.5 rpm
            instantaneousCadence = readField(bytes, InstantaneousCadence)?.let { (it.toDouble() / 2).toCadence() },
        )
    }

    /**
     * Always applies and comes first in FIELDS, so its size counts toward the offset of every
     * other field.
     */
    private object Flags : Field {
        override val name: String = "IndoorBikeFlags"

        override fun appliesTo(bytes: ByteArray): Boolean = true

        override val format: Format = Format.UInt16
    }

    private object InstantaneousSpeed : Field {
        override val name: String = "InstantaneousSpeed"
        /**
         * Unlike every other field here, this one is built with isSet = false, so its presence is
         * tied to bit 0 being clear rather than set.
         */
        private val requirement = BitRequirement(0, isSet = false)

        override fun appliesTo(bytes: ByteArray): Boolean = requirement.isSatisfiedBy(bytes)

        override val format: Format = Format.UInt16
    }

    private object AverageSpeed : Field {
        override val name: String = "AverageSpeed"
        private val requirement = BitRequirement(1, isSet = true)

        override fun appliesTo(bytes: ByteArray): Boolean = requirement.isSatisfiedBy(bytes)

        override val format: Format = Format.UInt16
    }

    private object InstantaneousCadence : Field {
        override val name: String = "InstantaneousCadence"
        private val requirement = BitRequirement(2, isSet = true)

        override fun appliesTo(bytes: ByteArray): Boolean = requirement.isSatisfiedBy(bytes)

        override val format: Format = Format.UInt16
    }

    private object AverageCadence : Field {
        override val name: String = "AverageCadence"
        private val requirement = BitRequirement(3, isSet = true)

        override fun appliesTo(bytes: ByteArray): Boolean = requirement.isSatisfiedBy(bytes)

        override val format: Format = Format.UInt16
    }

    private object TotalDistance : Field {
        override val name: String = "TotalDistance"
        private val requirement = BitRequirement(4, isSet = true)

        override fun appliesTo(bytes: ByteArray): Boolean = requirement.isSatisfiedBy(bytes)

        override val format: Format = Format.UInt24
    }

    private object ResistanceLevel : Field {
        override val name: String = "ResistanceLevel"
        private val requirement = BitRequirement(5, isSet = true)

        override fun appliesTo(bytes: ByteArray): Boolean = requirement.isSatisfiedBy(bytes)

        override val format: Format = Format.UInt16
    }

    private object InstantaneousPower : Field {
        override val name: String = "InstantaneousPower"
        private val requirement = BitRequirement(6, isSet = true)

        override fun appliesTo(bytes: ByteArray): Boolean = requirement.isSatisfiedBy(bytes)

        override val format: Format = Format.UInt16
    }

    private object AveragePower : Field {
        override val name: String = "AveragePower"
        private val requirement = BitRequirement(7, isSet = true)

        override fun appliesTo(bytes: ByteArray): Boolean = requirement.isSatisfiedBy(bytes)

        override val format: Format = Format.UInt16
    }

    private object TotalEnergy : Field {
        override val name: String = "TotalEnergy"
        /**
         * TotalEnergy, EnergyPerHour and EnergyPerMinute share bit 8, so they are present or
         * absent together and are all counted together when later offsets are computed.
         */
        private val requirement = BitRequirement(8, isSet = true)

        override fun appliesTo(bytes: ByteArray): Boolean = requirement.isSatisfiedBy(bytes)

        override val format: Format = Format.UInt16
    }

    private object EnergyPerHour : Field {
        override val name: String = "EnergyPerHour"
        private val requirement = BitRequirement(8, isSet = true)

        override fun appliesTo(bytes: ByteArray): Boolean = requirement.isSatisfiedBy(bytes)

        override val format: Format = Format.UInt16
    }

    private object EnergyPerMinute : Field {
        override val name: String = "EnergyPerMinute"
        private val requirement = BitRequirement(8, isSet = true)

        override fun appliesTo(bytes: ByteArray): Boolean = requirement.isSatisfiedBy(bytes)

        override val format: Format = Format.UInt8
    }

    private object HeartRate : Field {
        override val name: String = "HeartRate"
        private val requirement = BitRequirement(9, isSet = true)

        override fun appliesTo(bytes: ByteArray): Boolean = requirement.isSatisfiedBy(bytes)

        override val format: Format = Format.UInt16
    }

    private object MetabolicEquivalent : Field {
        override val name: String = "MetabolicEquivalent"
        private val requirement = BitRequirement(10, isSet = true)

        override fun appliesTo(bytes: ByteArray): Boolean = requirement.isSatisfiedBy(bytes)

        override val format: Format = Format.UInt8
    }

    private object ElapsedTime : Field {
        override val name: String = "ElapsedTime"
        private val requirement = BitRequirement(11, isSet = true)

        override fun appliesTo(bytes: ByteArray): Boolean = requirement.isSatisfiedBy(bytes)

        override val format: Format = Format.UInt16
    }

    private object RemainingTime : Field {
        override val name: String = "RemainingTime"
        private val requirement = BitRequirement(12, isSet = true)

        override fun appliesTo(bytes: ByteArray): Boolean = requirement.isSatisfiedBy(bytes)

        override val format: Format = Format.UInt16
    }

    /**
     * The order here must follow the packet layout, because readField derives each offset from the
     * entries listed before the target. Moving an entry shifts the offsets of every entry after
     * it.
     */
    private val FIELDS = listOf(
        Flags,
        InstantaneousSpeed,
        AverageSpeed,
        InstantaneousCadence,
        AverageCadence,
        TotalDistance,
        ResistanceLevel,
        InstantaneousPower,
        AveragePower,
        TotalEnergy,
        EnergyPerHour,
        EnergyPerMinute,
        HeartRate,
        MetabolicEquivalent,
        ElapsedTime,
        RemainingTime,
    )

    // The offset of a field is the summed size of all present fields that precede it
    private fun readField(bytes: ByteArray, field: Field): UInt? {
        // Absent fields return null here, which is how parseMeasurement ends up with a null power
        // or cadence.
        if (!field.appliesTo(bytes)) {
            return null
        }

        var fieldStart = 0

        // Example: with flag bits 2 and 6 set and bit 0 clear, the walk adds Flags and
        // InstantaneousSpeed before it reaches InstantaneousCadence. For InstantaneousPower the
        // walk also adds InstantaneousCadence. AverageSpeed, AverageCadence, TotalDistance and
        // ResistanceLevel are skipped because their bits are clear.
        for (candidate in FIELDS) {
            // Matching is by name, so every entry in FIELDS needs a distinct name.
            if (candidate.name == field.name) {
                return bytes.readValueAsUInt(field.format, fieldStart)
            } else if (candidate.appliesTo(bytes)) {
                // Only present fields advance the offset, and each one adds its format.value.
                fieldStart += candidate.format.value
            }
        }

        // Reached only when the field is not in FIELDS.
        return null
    }
}
