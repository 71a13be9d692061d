/*
 * Gson serializer that writes a WorkoutStress as its integer serverKey.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.WorkoutStress

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class WorkoutStressSerializer: JsonSerializer<WorkoutStress?> {
    override fun serialize(src: WorkoutStress?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return if(src != null) {
            JsonPrimitive(src.serverKey)
        }else{
            // A null stress is written as LEVEL1's key rather than left out, the same fallback
            // WorkoutStressDeserializer uses for unmatched input.
            JsonPrimitive(WorkoutStress.LEVEL1.serverKey)
        }
    }
}
