/*
 * Writes a SuggestedActionType as a JSON string of its value, and returns null for a null type, so
 * an absent action type stays absent rather than gaining a default value.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.smartTraining.GoalsSuggestions
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SuggestedActionTypeSerializer : JsonSerializer<GoalsSuggestions.SuggestedAction.SuggestedActionType?> {
    override fun serialize(
        src: GoalsSuggestions.SuggestedAction.SuggestedActionType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        return when (src) {
            null -> null
            else -> JsonPrimitive(src.value)
        }
    }
}
