/*
 * Gson serializer that writes a WorkoutIntensity as its integer serverKey.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.WorkoutIntensity

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class WorkoutIntensitySerializer: JsonSerializer<WorkoutIntensity?> {
    override fun serialize(src: WorkoutIntensity?, typeOfSrc: Type, context: JsonSerializationContext?): JsonElement? {
        return if(src != null) {
            JsonPrimitive(src.serverKey)
        }else{
            // A null intensity is written as INTENSITY1's key rather than left out, the same
            // fallback the deserializer uses.
            JsonPrimitive(WorkoutIntensity.INTENSITY1.serverKey)
        }
    }
}
