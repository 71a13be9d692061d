/*
 * Reads a JSON string as a SuggestedActionType by matching entry values. It returns null both for
 * unreadable elements and for strings no entry carries, unlike ResultTypeDeserializer, which maps
 * unknown strings to QUESTION.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.smartTraining.GoalsSuggestions
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class SuggestedActionTypeDeserializer : JsonDeserializer<GoalsSuggestions.SuggestedAction.SuggestedActionType?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): GoalsSuggestions.SuggestedAction.SuggestedActionType? {
        val rawValue = try {
            json?.asString
        } catch (ex: Exception) {
            null
        }
        // The null branch returns early, so no list of values is built for a missing string.
        return when (rawValue) {
            null -> null
            in GoalsSuggestions.SuggestedAction.SuggestedActionType.entries.map { it.value } ->
                GoalsSuggestions.SuggestedAction.SuggestedActionType.entries.first { it.value == rawValue }
            else -> null
        }
    }
}
