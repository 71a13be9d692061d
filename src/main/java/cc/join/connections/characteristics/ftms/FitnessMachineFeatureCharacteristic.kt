/*
 * Turns the raw value of a fitness machine feature characteristic into a Features record of eight
 * booleans. It reads each flag from a fixed bit position in the byte array.
 */
package cc.join.connections.characteristics.ftms

import java.util.BitSet

object FitnessMachineFeatureCharacteristic {
    data class Features(
        val cadenceSupported: Boolean,
        val resistanceLevelSupported: Boolean,
        val powerMeasurementSupported: Boolean,
        val resistanceTargetSettingSupported: Boolean,
        val powerTargetSettingSupported: Boolean,
        val indoorBikeSimulationParametersSupported: Boolean,
        val wheelCircumferenceConfigurationSupported: Boolean,
        val spinDownControlSupported: Boolean,
    )

    // Each supported feature is a single bit in the little-endian feature bitfield
    fun parseFeatures(bytes: ByteArray): Features {
        /**
         * BitSet.valueOf numbers bits from the least significant bit of bytes[0] onward, so bit 34
         * is bit 2 of bytes[4]. A bit beyond the end of a short array reads as false, so missing
         * bytes count as unsupported.
         */
        val bitSet = BitSet.valueOf(bytes)

        return Features(
            cadenceSupported = bitSet[1],
            resistanceLevelSupported = bitSet[7],
            powerMeasurementSupported = bitSet[14],
            resistanceTargetSettingSupported = bitSet[34],
            powerTargetSettingSupported = bitSet[35],
            indoorBikeSimulationParametersSupported = bitSet[45],
            wheelCircumferenceConfigurationSupported = bitSet[46],
            spinDownControlSupported = bitSet[47],
        )
    }
}
