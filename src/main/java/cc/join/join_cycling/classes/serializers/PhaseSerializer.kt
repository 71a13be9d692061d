/*
 * Writes a Phase as a string primitive of its key, the value PhaseDeserializer matches on. A null
 * phase gives a null element, not NORMAL.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.Phase
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class PhaseSerializer : JsonSerializer<Phase> {
    override fun serialize(
        phase: Phase?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement? {
        return phase?.let { JsonPrimitive(it.key) }
    }
}
