/*
 * Writes a State as a JSON string primitive of its value, the field
 * PerformanceTestStateDeserializer compares against. A null state returns a null element rather
 * than a PLANNED value.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.smartTraining.PerformanceTest
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class PerformanceTestStateSerializer : JsonSerializer<PerformanceTest.State> {
    override fun serialize(
        state: PerformanceTest.State?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement? {
        return state?.let { JsonPrimitive(it.value) }
    }
}
