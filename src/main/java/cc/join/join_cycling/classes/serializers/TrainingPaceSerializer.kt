/*
 * Gson serializer that writes a TrainingPace as a JSON primitive holding the pace's key.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.TrainingPace
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class TrainingPaceSerializer : JsonSerializer<TrainingPace> {
    override fun serialize(
        src: TrainingPace?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        // A null pace gives a null element rather than a JSON value, so no default key is written
        // in its place.
        return if (src != null) JsonPrimitive(src.key) else null
    }
}
