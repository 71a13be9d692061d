/*
 * Writes a FeedbackId as its integer value.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.FeedbackId
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class FeedbackIdSerializer : JsonSerializer<FeedbackId> {
    override fun serialize(type: FeedbackId?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // Null is written as -1, which FeedbackIdDeserializer reads back as FeedbackId(-1) rather
        // than null.
        return JsonPrimitive(type?.value ?: -1)
    }

}
