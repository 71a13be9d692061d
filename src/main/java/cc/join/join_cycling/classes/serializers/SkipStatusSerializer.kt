/*
 * Writes a FeedbackItem.Status as a JSON primitive of its value, which SkipStatusDeserializer
 * compares against. A null status is written as DONE's value, the same fallback the deserializer
 * uses, so it reads back as DONE.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem.Status
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SkipStatusSerializer : JsonSerializer<FeedbackItem.Status> {

    override fun serialize(
        status: FeedbackItem.Status?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {

        status?.apply {
            return JsonPrimitive(value)
        }

        return JsonPrimitive(Status.DONE.value)
    }
}
