/*
 * Serializer for WorkoutOverview that throws an IllegalStateException through error on every call,
 * so overviews are only read.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.WorkoutOverview
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class WorkoutOverviewSerializer : JsonSerializer<WorkoutOverview> {
    override fun serialize(
        src: WorkoutOverview?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        error("Not used")
    }
}
