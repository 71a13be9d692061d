/*
 * Decodes unsigned integers of 1 to 4 bytes from a byte array and throws for flag and signed
 * formats. Each format reads format.value bytes, the same width that the parsers add to their
 * running offsets.
 */
package cc.join.connections.characteristics.gattspecification

/**
 * Little-endian read of format.value bytes from offset, with no bounds check. For example, [0x2C, 0x01]
 * as UInt16 gives 300.
 */
fun ByteArray.readValueAsUInt(format: Format, offset: Int): UInt {
    // Flag and SInt16 throw IllegalStateException through error(). If fewer than format.value
    // bytes remain after offset, the array access throws an index exception.
    return when (format) {
        Format.Flag ->
            error("Flags do not have values in content")
        Format.UInt8 ->
            this[offset].readUInt8()
        Format.UInt16 ->
            this[offset].readUInt8() + this[offset + 1].readUInt8().shl(8)
        Format.UInt24 ->
            this[offset].readUInt8() + this[offset + 1].readUInt8().shl(8) + this[offset + 2].readUInt8().shl(16)
        Format.UInt32 ->
            this[offset].readUInt8() + this[offset + 1].readUInt8().shl(8) + this[offset + 2].readUInt8().shl(16) + this[offset + 3].readUInt8().shl(24)
        Format.SInt16 ->
            error("Do not read signed formats as UInt")
    }
}

/**
 * Goes through UByte so 0xFF becomes 255; converting the Byte straight to UInt would sign-extend
 * it to 4294967295 and corrupt the sum.
 */
private fun Byte.readUInt8(): UInt {
    return this.toUByte().toUInt()
}
