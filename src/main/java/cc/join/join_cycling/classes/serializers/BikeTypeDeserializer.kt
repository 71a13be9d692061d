/*
 * Turns a JSON number into a BikeType for Gson by searching every entry for a matching code.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.BikeType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class BikeTypeDeserializer : JsonDeserializer<BikeType> {
    override fun deserialize(
        element: JsonElement?, typeOfT: Type, context: JsonDeserializationContext
    ): BikeType? {
        // Values that cannot be read as a number are treated as missing
        val code = try {
            element?.asInt
        } catch (e: Exception) {
            null
        }
        // Zero counts as missing, like negatives, so 0 and -3 both give null, while a positive
        // code that no entry carries becomes ROADBIKE.
        return if (code != null && code > 0) {
            val bike = BikeType.entries.find { it.code == code }
            bike ?: BikeType.ROADBIKE
        } else null
    }

}
