/*
 * Writes a GoalType as its integer code.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.GoalType
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class GoalTypeSerializer : JsonSerializer<GoalType> {
    override fun serialize(
        type: GoalType?, typeOfSrc: Type?, context: JsonSerializationContext?
    ): JsonElement {
        // Null is written as TYPE1's code, the same value GoalTypeDeserializer falls back to, so a
        // null reads back as TYPE1.
        return if (type != null) {
            JsonPrimitive(type.code)
        } else JsonPrimitive(GoalType.TYPE1.code)
    }
}
