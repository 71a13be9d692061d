/*
 * Describes one payload entry: its name, its byte width, and whether the flag bits make it
 * present.
 */
package cc.join.connections.characteristics.gattspecification

interface Field {
    val name: String
    val format: Format
    fun appliesTo(bytes: ByteArray): Boolean
}
