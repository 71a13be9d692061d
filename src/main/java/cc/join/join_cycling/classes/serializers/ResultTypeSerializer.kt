/*
 * Writes a GoalsSuggestions.ResultType as a JSON string of its value, and returns null instead of
 * an element when there is no value, unlike the serializers here that substitute a default.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.smartTraining.GoalsSuggestions
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ResultTypeSerializer : JsonSerializer<GoalsSuggestions.ResultType?> {
    override fun serialize(
        src: GoalsSuggestions.ResultType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        return when (src) {
            null -> null
            else -> JsonPrimitive(src.value)
        }
    }
}
