/*
 * Reads a FeedbackItem.Status from a JSON string by comparing it with each status's value. The
 * result is never null, because anything unrecognised falls back to DONE.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem.Status
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class SkipStatusDeserializer : JsonDeserializer<FeedbackItem.Status> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): FeedbackItem.Status {

        // Get "status" JsonElement value
        val value = json?.let {
            // If asString can't convert the element, it throws; the exception is swallowed and the
            // value becomes null, so it ends in the DONE branch.
            try {
                it.asString
            } catch (e: Exception) {
                null
            }
        }

        // If we found a valid value, fetch matching status or return DONE
        return when (value) {
            // Only DIFFERENT and SKIPPED are matched explicitly. For example, an unknown string
            // such as "x" matches neither and becomes DONE.
            Status.DIFFERENT.value -> Status.DIFFERENT
            Status.SKIPPED.value -> Status.SKIPPED
            else -> Status.DONE
        }
    }
}
