/*
 * Wraps a JSON integer in a FeedbackId, returning null when the value is absent or unreadable as a
 * number.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.FeedbackId
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class FeedbackIdDeserializer : JsonDeserializer<FeedbackId> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): FeedbackId? {
        // Values that cannot be read as a number are treated as missing
        val id = try {
            json?.asInt
        } catch (e: Exception) {
            null
        }
        // Any integer is accepted, zero and negatives included, so -1 becomes FeedbackId(-1).
        return id?.let { FeedbackId(value = it) }
    }
}
