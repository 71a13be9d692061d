/*
 * Writes a GoalId as its integer value, the form GoalIdDeserializer expects.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.GoalId
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class GoalIdSerializer : JsonSerializer<GoalId> {
    override fun serialize(
        type: GoalId?, typeOfSrc: Type?, context: JsonSerializationContext?
    ): JsonElement? {
        // Null yields null here, unlike FeedbackIdSerializer, which substitutes -1.
        return if (type == null) null else JsonPrimitive(type.value)
    }
}
