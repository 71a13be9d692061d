/*
 * Writes a ReplaceActivityType as a JSON string primitive of its value, the field
 * PlannedActivityReplaceActivityTypeDeserializer compares with. A null input gives a null element
 * rather than WORKOUT.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.smartTraining.PlannedActivity
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class PlannedActivityReplaceActivityTypeSerializer : JsonSerializer<PlannedActivity.ReplaceActivityType> {
    override fun serialize(
        replaceActivityType: PlannedActivity.ReplaceActivityType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement? {
        return replaceActivityType?.let { JsonPrimitive(it.value) }
    }
}
