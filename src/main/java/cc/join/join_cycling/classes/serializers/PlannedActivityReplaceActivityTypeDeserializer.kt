/*
 * Turns a JSON string into a PlannedActivity.ReplaceActivityType by scanning the entries for an
 * equal value. An unknown string falls back to WORKOUT. Input that cannot be read as a string,
 * such as JSON null or an object, returns null.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.smartTraining.PlannedActivity
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class PlannedActivityReplaceActivityTypeDeserializer : JsonDeserializer<PlannedActivity.ReplaceActivityType> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): PlannedActivity.ReplaceActivityType? {
        // asString throws for objects, arrays and JSON null, and catching it here makes those
        // inputs return null below.
        val value: String? = try {
            json?.asString
        } catch (e: Exception) {
            null
        }

        if (value != null) {
            var replaceActivityType: PlannedActivity.ReplaceActivityType? = null

            // The first matching entry is kept, and break ends the scan.
            for (entry in PlannedActivity.ReplaceActivityType.entries) {
                if (entry.value == value) {
                    replaceActivityType = entry
                    break
                }
            }

            // Example: a string that no ReplaceActivityType value matches leaves the variable null
            // after the loop, so it becomes WORKOUT here.
            if (replaceActivityType == null) {
                replaceActivityType = PlannedActivity.ReplaceActivityType.WORKOUT
            }

            return replaceActivityType
        }

        return null
    }
}
