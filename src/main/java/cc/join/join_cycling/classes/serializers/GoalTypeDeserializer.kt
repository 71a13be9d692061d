/*
 * Maps a JSON integer to one of five GoalType constants by code and always returns a constant.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.GoalType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class GoalTypeDeserializer : JsonDeserializer<GoalType> {
    override fun deserialize(
        element: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?
    ): GoalType {
        // Values that cannot be read as a number are treated as missing
        val code = try {
            element?.asInt
        } catch (e: Exception) {
            null
        }
        // Codes are compared in order from TYPE1 to TYPE5, so if two constants shared a code the
        // earlier would win, and an unmatched, missing or unreadable value becomes TYPE1.
        return when (code) {
            GoalType.TYPE1.code -> GoalType.TYPE1
            GoalType.TYPE2.code -> GoalType.TYPE2
            GoalType.TYPE3.code -> GoalType.TYPE3
            GoalType.TYPE4.code -> GoalType.TYPE4
            GoalType.TYPE5.code -> GoalType.TYPE5
            else -> GoalType.TYPE1
        }
    }
}
