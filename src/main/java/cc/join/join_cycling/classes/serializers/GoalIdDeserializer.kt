/*
 * Wraps a JSON integer in a GoalId, or returns null when the value is absent or unreadable as a
 * number.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.GoalId
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class GoalIdDeserializer : JsonDeserializer<GoalId> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): GoalId? {
        // Values that cannot be read as a number are treated as missing
        val value = try {
            json?.asInt
        } catch (e: Exception) {
            null
        }
        // No range check is made, so zero and negative numbers still produce a GoalId.
        return if (value != null) {
            GoalId(value = value)
        } else null
    }
}
