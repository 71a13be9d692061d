/*
 * Turns a JSON string into a PerformanceTest.State by matching it against the value of each entry.
 * A string that matches no entry becomes PLANNED, while input that cannot be read as a string
 * gives null.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.smartTraining.PerformanceTest
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class PerformanceTestStateDeserializer : JsonDeserializer<PerformanceTest.State> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): PerformanceTest.State? {
        // Objects, arrays and JSON null make asString throw. They are turned into null here and
        // skip the PLANNED fallback.
        var value: String? = try {
            json?.asString
        } catch (e: Exception) {
            null
        }

        if (value != null) {
            var state: PerformanceTest.State? = null

            for (entry in PerformanceTest.State.entries) {
                if (entry.value == value) {
                    state = entry
                    break
                }
            }

            // Example: a value that no State entry has leaves state null after the scan, and it is
            // replaced by PLANNED here.
            if (state == null) {
                state = PerformanceTest.State.PLANNED
            }

            return state
        }

        return null
    }
}
