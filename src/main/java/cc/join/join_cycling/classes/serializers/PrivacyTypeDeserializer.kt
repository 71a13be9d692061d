/*
 * Reads a PrivacyType from an integer code. Only a value equal to PRIVATE's code gives PRIVATE,
 * and every other outcome gives PUBLIC.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.PrivacyType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class PrivacyTypeDeserializer : JsonDeserializer<PrivacyType> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): PrivacyType? {
        // asInt throws for a non-numeric string, an object or JSON null. The catch turns that into
        // null, and null then reaches the PUBLIC default.
        val value: Int? = try {
            json?.asInt
        } catch (e: Exception) {
            null
        }

        // Example: a code that equals neither constant's code goes to else and gives PUBLIC.
        return when (value) {
            PrivacyType.PRIVATE.code -> PrivacyType.PRIVATE
            PrivacyType.PUBLIC.code -> PrivacyType.PUBLIC
            else -> PrivacyType.PUBLIC
        }
    }
}
