/*
 * Checks whether one bit of a byte array is in an expected state, using BitSet's little-endian
 * numbering, where index 0 is the lowest bit of byte 0.
 */
package cc.join.connections.characteristics.gattspecification

import java.util.BitSet

class BitRequirement(
    private val bitIndex: Int,
    private val isSet: Boolean
) : Requirement {
    fun isSatisfiedBy(bytes: ByteArray): Boolean {
        // Indexes past the array's end read as clear, so an empty array satisfies only isSet =
        // false.
        return BitSet.valueOf(bytes).get(bitIndex) == isSet
    }
}
