/*
 * Payload value encodings; value is the byte width of each one, and Flag takes no bytes.
 */
package cc.join.connections.characteristics.gattspecification

enum class Format(val value: Int) {
    Flag(0),
    UInt8(1),
    UInt16(2),
    UInt24(3),
    UInt32(4),
    SInt16(2),
}
