/*
 * Gson deserializer that maps an integer server value to one of five WorkoutIntensity constants by
 * comparing it with each serverKey in order. Anything unreadable or unmatched becomes INTENSITY1,
 * so the result is never null.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.WorkoutIntensity

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class WorkoutIntensityDeserializer : JsonDeserializer<WorkoutIntensity?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): WorkoutIntensity {
        var integer: Int? = null
        try {
            // Any failure to read the element as an int is swallowed and leaves integer null,
            // which falls through to the default branch.
            integer = json?.asInt
        } catch (ignored: Exception) {
        }

        return if (integer != null && integer == WorkoutIntensity.INTENSITY1.serverKey) {
            WorkoutIntensity.INTENSITY1
        } else if (integer != null && integer == WorkoutIntensity.INTENSITY2.serverKey) {
            WorkoutIntensity.INTENSITY2
        } else if (integer != null && integer == WorkoutIntensity.INTENSITY3.serverKey) {
            WorkoutIntensity.INTENSITY3
        } else if (integer != null && integer == WorkoutIntensity.INTENSITY4.serverKey) {
            WorkoutIntensity.INTENSITY4
        } else if (integer != null && integer == WorkoutIntensity.INTENSITY5.serverKey) {
            WorkoutIntensity.INTENSITY5
        } else {
            // This default matches WorkoutIntensitySerializer, which writes INTENSITY1's key for a
            // null value, so a null intensity reads back as INTENSITY1.
            WorkoutIntensity.INTENSITY1
        }
    }
}
