/*
 * Reads a WorkoutScore from a JSON number.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.WorkoutScore
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class WorkoutScoreDeserializer : JsonDeserializer<WorkoutScore> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): WorkoutScore {
        // A missing value, or one asInt cannot convert such as the string "abc", becomes null and
        // then a score of 0.
        val scoreValue = try {
            json?.asInt
        } catch (e: Exception) {
            null
        }

        return WorkoutScore(value = scoreValue ?: 0)
    }
}
