/*
 * Encodes an Int little-endian into format.value bytes and drops the higher bits: 300 as UInt16
 * gives [0x2C, 0x01], and 70000 (0x11170) gives [0x70, 0x11].
 */
package cc.join.connections.characteristics.gattspecification

fun Int.toByteArray(format: Format): ByteArray {
    return when (format) {
        // Flag has no bytes, so it throws; SInt16 gives the same bytes as UInt16, so -10 becomes
        // [0xF6, 0xFF].
        Format.Flag ->
            error("Can not convert flag to byteArray")
        Format.UInt8 ->
            byteArrayOf(this.toByte())
        Format.UInt16 ->
            byteArrayOf(this.toByte(), (this shr 8).toByte())
        Format.UInt24 ->
            byteArrayOf(this.toByte(), (this shr 8).toByte(), (this shr 16).toByte())
        Format.UInt32 ->
            byteArrayOf(this.toByte(), (this shr 8).toByte(), (this shr 16).toByte(), (this shr 24).toByte())
        Format.SInt16 ->
            byteArrayOf(this.toByte(), (this shr 8).toByte())
    }
}
