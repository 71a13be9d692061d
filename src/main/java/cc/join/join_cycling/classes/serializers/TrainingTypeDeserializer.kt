/*
 * Reads a TrainingType from a JSON string by matching it against each entry's label, and returns
 * null when no label matches.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.TrainingType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class TrainingTypeDeserializer : JsonDeserializer<TrainingType> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): TrainingType? {
        // An object or array element makes asString throw; the exception is swallowed, so the
        // lookup sees null and the result is null.
        val trainingTypeLabel = try {
            json?.asString
        } catch (e: Exception) {
            null
        }

        val enums = object {
            val entries = TrainingType.entries
        }.entries
        return enums.firstOrNull { it.label == trainingTypeLabel }
    }
}
