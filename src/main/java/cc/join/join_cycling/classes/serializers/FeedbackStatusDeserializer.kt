/*
 * Maps a JSON string to a FeedbackItem.Status through each status's value text, and never returns
 * null.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class FeedbackStatusDeserializer: JsonDeserializer<FeedbackItem.Status> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): FeedbackItem.Status {
        // Values that cannot be read as a string are treated as missing
        val value = try {
            json?.asString
        } catch (e: Exception) {
            null
        }
        // Only DIFFERENT and SKIPPED have branches, and DONE is reached through else, so DONE's
        // own string, an unknown string, a missing value or a non-string all give DONE.
        return when(value) {
            FeedbackItem.Status.DIFFERENT.value -> FeedbackItem.Status.DIFFERENT
            FeedbackItem.Status.SKIPPED.value -> FeedbackItem.Status.SKIPPED
            else -> FeedbackItem.Status.DONE
        }
    }
}
