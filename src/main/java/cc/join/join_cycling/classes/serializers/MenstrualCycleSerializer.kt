/*
 * Gives MenstrualCycle a Gson JsonSerializer that produces no JSON: every call to serialize ends
 * in an IllegalStateException.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.MenstrualCycle
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

// Serialization is not supported; this always throws.
class MenstrualCycleSerializer : JsonSerializer<MenstrualCycle> {
    override fun serialize(
        src: MenstrualCycle, type: Type?, context: JsonSerializationContext?
    ): JsonElement {
        throw IllegalStateException("Unused")
    }
}
