/*
 * Gson deserializer that maps an integer server value to one of five WorkoutStress levels by
 * comparing it with each serverKey in order. Anything unreadable or unmatched becomes LEVEL1, so
 * the result is never null.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.WorkoutStress

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class WorkoutStressDeserializer : JsonDeserializer<WorkoutStress?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): WorkoutStress {
        var integer: Int? = null
        try {
            // Any failure to read the element as an int is swallowed and leaves integer null,
            // which falls through to LEVEL1.
            integer = json?.asInt
        } catch (ignored: Exception) {
        }

        return if (integer != null && integer == WorkoutStress.LEVEL1.serverKey) {
            WorkoutStress.LEVEL1
        } else if (integer != null && integer == WorkoutStress.LEVEL2.serverKey) {
            WorkoutStress.LEVEL2
        } else if (integer != null && integer == WorkoutStress.LEVEL3.serverKey) {
            WorkoutStress.LEVEL3
        } else if (integer != null && integer == WorkoutStress.LEVEL4.serverKey) {
            WorkoutStress.LEVEL4
        } else if (integer != null && integer == WorkoutStress.LEVEL5.serverKey) {
            WorkoutStress.LEVEL5
        } else {
            // This default matches WorkoutStressSerializer, which writes LEVEL1's key for null, so
            // a null stress reads back as LEVEL1.
            WorkoutStress.LEVEL1
        }
    }
}
