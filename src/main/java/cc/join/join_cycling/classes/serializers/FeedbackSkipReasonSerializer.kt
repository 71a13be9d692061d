/*
 * Writes a FeedbackItem.SkipReason as its key string.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class FeedbackSkipReasonSerializer : JsonSerializer<FeedbackItem.SkipReason> {
    override fun serialize(type: FeedbackItem.SkipReason?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // The is-check covers every non-null reason, so null is the only other case, and it is
        // written as NO_TIME's key, the same default the deserializer returns.
        return  when(type) {
            is FeedbackItem.SkipReason -> {
                JsonPrimitive(type.key)
            }
            null -> JsonPrimitive(FeedbackItem.SkipReason.NO_TIME.key)
        }
    }
}
