/*
 * Serializer for TrainingReadinessDetails with no output path: every call throws an
 * IllegalStateException through error, so the type is only handled on the reading side.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.TrainingReadinessDetails
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class TrainingReadinessDetailsSerializer : JsonSerializer<TrainingReadinessDetails> {
    override fun serialize(
        src: TrainingReadinessDetails,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        error("Unused")
    }
}
