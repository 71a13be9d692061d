/*
 * Turns a JSON string into a PerformanceTest.Planner by comparing it with the value of each entry.
 * A string that no entry matches falls back to TRAINING_PLAN, so a string input never yields null.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.smartTraining.PerformanceTest
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class PerformanceTestPlannerDeserializer : JsonDeserializer<PerformanceTest.Planner> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): PerformanceTest.Planner? {
        // Objects, arrays and JSON null make asString throw and become null here, so they return
        // null below instead of the TRAINING_PLAN fallback.
        var value: String? = try {
            json?.asString
        } catch (e: Exception) {
            null
        }

        if (value != null) {
            var planner: PerformanceTest.Planner? = null

            // The first entry whose value equals the input wins, and break stops the scan there.
            for (entry in PerformanceTest.Planner.entries) {
                if (entry.value == value) {
                    planner = entry
                    break
                }
            }

            // Example: a string that no Planner value carries leaves planner null after the loop,
            // and it becomes TRAINING_PLAN here.
            if (planner == null) {
                planner = PerformanceTest.Planner.TRAINING_PLAN
            }

            return planner
        }

        return null
    }
}
