/*
 * Writes a FeedbackItem.Status as its value string for FeedbackStatusDeserializer to read back.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class FeedbackStatusSerializer : JsonSerializer<FeedbackItem.Status> {
    override fun serialize(type: FeedbackItem.Status?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // Any non-null status is written by its value, and null becomes DONE's value, matching the
        // deserializer's fallback, so a null reads back as DONE.
        return  when(type) {
            is FeedbackItem.Status -> {
                JsonPrimitive(type.value)
            }
            null -> JsonPrimitive(FeedbackItem.Status.DONE.value)
        }
    }
}
