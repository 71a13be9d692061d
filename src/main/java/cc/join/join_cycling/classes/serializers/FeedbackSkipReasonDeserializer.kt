/*
 * Maps a JSON string to a FeedbackItem.SkipReason by comparing it with each reason's key,
 * defaulting to NO_TIME.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class FeedbackSkipReasonDeserializer: JsonDeserializer<FeedbackItem.SkipReason> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): FeedbackItem.SkipReason {
        // Values that cannot be read as a string are treated as missing
        val value = try {
            json?.asString
        } catch (e: Exception) {
            null
        }
        // Each branch matches one key exactly, and a missing, non-string or unknown value reaches
        // else, which also gives NO_TIME, so a new SkipReason needs its own branch here.
        return when(value) {
            FeedbackItem.SkipReason.SOMETHING_ELSE.key -> FeedbackItem.SkipReason.SOMETHING_ELSE
            FeedbackItem.SkipReason.INJURED_OR_SICK.key -> FeedbackItem.SkipReason.INJURED_OR_SICK
            FeedbackItem.SkipReason.NO_TIME.key -> FeedbackItem.SkipReason.NO_TIME
            else -> FeedbackItem.SkipReason.NO_TIME
        }
    }
}
