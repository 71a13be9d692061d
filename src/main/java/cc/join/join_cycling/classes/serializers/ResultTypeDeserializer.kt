/*
 * Reads a JSON string as a GoalsSuggestions.ResultType by matching entry values, keeping null for
 * an unreadable element but mapping any unknown string to QUESTION.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.smartTraining.GoalsSuggestions
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ResultTypeDeserializer : JsonDeserializer<GoalsSuggestions.ResultType?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): GoalsSuggestions.ResultType? {
        // asString throws for objects and JSON null; those become null here, and the method then
        // returns null rather than the QUESTION default.
        val rawValue = try {
            json?.asString
        } catch (ex: Exception) {
            null
        }
        return when (rawValue) {
            null -> null
            in GoalsSuggestions.ResultType.entries.map { it.value } ->
                GoalsSuggestions.ResultType.entries.first { it.value == rawValue }
            else -> GoalsSuggestions.ResultType.QUESTION // default value
        }
    }
}
