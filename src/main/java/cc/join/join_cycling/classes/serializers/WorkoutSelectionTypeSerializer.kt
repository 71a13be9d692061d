/*
 * Gson serializer that writes a Workout.SelectionType as its serverKey string, the form
 * WorkoutSelectionTypeDeserializer matches on.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.workouts.Workout

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class WorkoutSelectionTypeSerializer: JsonSerializer<Workout.SelectionType?> {
    override fun serialize(src: Workout.SelectionType?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        if(src != null) {
            return JsonPrimitive(src.serverKey)
        }
        // A null selection type yields a null element rather than a default key.
        return null
    }
}
