/*
 * Writes a Planner as a JSON string primitive holding its value, the same field the deserializer
 * matches on. Reading it back therefore gives the first entry with that value, and a null planner
 * gives a null element.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.smartTraining.PerformanceTest
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class PerformanceTestPlannerSerializer : JsonSerializer<PerformanceTest.Planner> {
    override fun serialize(
        planner: PerformanceTest.Planner?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement? {
        return planner?.let { JsonPrimitive(it.value) }
    }
}
