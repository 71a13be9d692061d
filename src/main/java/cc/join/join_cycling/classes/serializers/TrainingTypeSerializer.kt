/*
 * Writes a TrainingType as a JSON string holding its label.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.TrainingType
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class TrainingTypeSerializer : JsonSerializer<TrainingType> {
    override fun serialize(
        src: TrainingType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null value is written as the ENDURANCE label, so the output always carries a type
        // string.
        val typeString = src?.label ?: TrainingType.ENDURANCE.label
        return JsonPrimitive(typeString)
    }
}
