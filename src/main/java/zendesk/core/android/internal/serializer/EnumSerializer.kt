/*
 * Converts enum constants to and from JSON strings for kotlinx.serialization. Encoding writes the
 * constant's name in lowercase. Decoding reads a whole JSON element, matches a string
 * case-insensitively against the given constants, and falls back to unknownValue when nothing
 * matches. Other input is logged and rejected with a SerializationException.
 */
package zendesk.core.android.internal.serializer

import android.util.Log
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive

internal class EnumSerializer<T : Enum<T>>(
    private val enumType: Array<T>,
    private val unknownValue: T
) : KSerializer<T> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(
            enumType.javaClass.name,
            PrimitiveKind.STRING
        )

    override fun deserialize(decoder: Decoder): T {
        // A JsonDecoder is required because decodeJsonElement is only available on it.
        val jsonDecoder = decoder as? JsonDecoder
        if (jsonDecoder == null) {
            Log.e("EnumSerializer", "Expected JsonDecoder")
            throw SerializationException("Expected JsonDecoder")
        }

        val jsonElement = jsonDecoder.decodeJsonElement()
        // Only quoted strings are accepted; numbers, booleans, JSON null, objects and arrays all
        // throw.
        if (jsonElement is JsonPrimitive && jsonElement.isString) {
            // Unmatched names fall back to the configured unknown value
            val result = enumType.find { value -> value.name.equals(jsonElement.content, ignoreCase = true) }
            return result ?: unknownValue
        } else {
            Log.e("EnumSerializer", "Failed to deserialize JSON string")
            throw SerializationException("Failed to deserialize JSON string")
        }
    }

    override fun serialize(encoder: Encoder, value: T) {
        // Round trip example: a constant OPEN is written as "open" and read back through the
        // case-insensitive match.
        encoder.encodeString(value.name.lowercase())
    }

    companion object
}
