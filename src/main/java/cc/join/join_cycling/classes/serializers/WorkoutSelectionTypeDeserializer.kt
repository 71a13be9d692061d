/*
 * Gson deserializer that turns a server string into a Workout.SelectionType by finding the
 * constant whose serverKey equals it. An unknown string becomes USER_SELECTED, and an element that
 * cannot be read as a string becomes null.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.workouts.Workout

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class WorkoutSelectionTypeDeserializer : JsonDeserializer<Workout.SelectionType?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): Workout.SelectionType? {
        var key: String? = null
        try {
            // Any exception from reading the element as a string is swallowed, leaving key null so
            // the method returns null.
            key = json?.asString
        } catch (ignored: Exception) {
        }
        if (key != null) {
            var type: Workout.SelectionType? = null
            for (c in Workout.SelectionType.values()) {
                if (c.serverKey == key) {
                    type = c
                    break
                }
            }
            // A readable key that matches no serverKey maps to USER_SELECTED instead of null.
            if (type == null) {
                type = Workout.SelectionType.USER_SELECTED
            }
            return type
        }

        return null
    }
}
