/*
 * Converts a JSON number into an ExperienceType by searching all entries for a matching code.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.ExperienceType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ExperienceTypeDeserializer : JsonDeserializer<ExperienceType> {
    override fun deserialize(
        element: JsonElement?, typeOfT: Type, context: JsonDeserializationContext
    ): ExperienceType? {
        // Values that cannot be read as a number are treated as missing
        val code = try {
            element?.asInt
        } catch (e: Exception) {
            null
        }
        // Codes of zero or below give null, while a positive code that matches no entry yields
        // BEGINNER rather than null.
        return if (code != null && code > 0) {
            val bike = ExperienceType.entries.find { it.code == code }
            bike ?: ExperienceType.BEGINNER
        } else null
    }

}
