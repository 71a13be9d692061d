/*
 * Writes a PrivacyType as its numeric code. A null input is written as PUBLIC's code, which
 * matches the deserializer's default, so this adapter never emits JSON null.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.PrivacyType
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class PrivacyTypeSerializer : JsonSerializer<PrivacyType> {
    override fun serialize(
        privacyType: PrivacyType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement? {
        return if (privacyType != null) {
            JsonPrimitive(privacyType.code)
        } else {
            JsonPrimitive(PrivacyType.PUBLIC.code)
        }
    }
}
