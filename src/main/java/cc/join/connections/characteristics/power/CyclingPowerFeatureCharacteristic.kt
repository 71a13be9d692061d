package cc.join.connections.characteristics.power

import java.util.BitSet

/**
 * Cycling Power Feature (0x2A65): a little-endian 32-bit field, read once after connecting.
 */
object CyclingPowerFeatureCharacteristic {
    data class Features(
        val supportsCadence: Boolean,
        val distributedSystem: DistributedSystem,
    ) {
        /** Bits 20 and 21 of the feature field, in this order of their value. */
        enum class DistributedSystem {
            Legacy,
            NotUsedAsDistributedSystem,
            CanBeUsedAsDistributedSystem,
            ReservedForFutureUse,
        }
    }

    fun parse(bytes: ByteArray): Features {
        val bitSet = BitSet.valueOf(bytes)
        val distributedSystem = (if (bitSet[20]) 1 else 0) + (if (bitSet[21]) 2 else 0)
        return Features(
            // Bit 3: crank revolution data supported
            supportsCadence = bitSet[3],
            distributedSystem = Features.DistributedSystem.entries[distributedSystem],
        )
    }
}
